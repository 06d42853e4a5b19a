package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.StandInAds;

/**
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) SDK's splash ad: a solid-colour view;
 * once shown it reports onAdShow and counts down on the main Looper to onAdTimeOver; "Skip" gives
 * onAdSkip instead; a tap is a click.
 */
public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private final View view;
    private AdInteractionListener listener;
    private boolean ended;

    TTSplashAd(Context context) {
        view = StandInAds.adView(context, PangleAds.NETWORK, "Skip", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(view, PangleAds.INTERACTION_TYPE);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (end()) {
                    listener.onAdSkip();
                }
            }
        });
        PangleAds.onShown(view, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(view, PangleAds.INTERACTION_TYPE);
                }
                StandInAds.after(StandInAds.PLAY_MS, new Runnable() {
                    @Override
                    public void run() {
                        if (end()) {
                            listener.onAdTimeOver();
                        }
                    }
                });
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** True only the first time (skip or time-over, whichever comes first) with a listener. */
    private boolean end() {
        boolean first = !ended;
        ended = true;
        return first && listener != null;
    }
}
