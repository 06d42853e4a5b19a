package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.app.Dialog;

import standin.StandInAds;

/**
 * Stand-in for Mintegral's interstitial video handler (com.mintegral.msdk, an ad service that is
 * not rebuilt here): a load answers later on the main Looper; show plays the loaded video once in
 * a full-screen dialog, complete after StandInAds.PLAY_MS.
 */
public class MTGInterstitialVideoHandler {
    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = false;
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.isBlank(unitId)) {
                    listener.onVideoLoadFail(StandInAds.ERROR_NO_AD_MESSAGE);
                    return;
                }
                ready = true;
                listener.onLoadSuccess(placementId, unitId);
                listener.onVideoLoadSuccess(placementId, unitId);
            }
        });
    }

    public void show() {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        final boolean[] complete = new boolean[1];
        final Dialog dialog = StandInAds.showFullScreen(activity, "Mintegral", new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdClicked(placementId, unitId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClose(complete[0]);
            }
        });
        listener.onAdShow();
        StandInAds.after(StandInAds.PLAY_MS, new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    complete[0] = true;
                    listener.onVideoComplete(placementId, unitId);
                }
            }
        });
    }
}
