package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.StandInAds;

/**
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) SDK's express (template) ad, serving
 * native, banner and interstitial: a solid-colour view; render() reports it; a tap is a click;
 * "Close" is the dislike onSelected (or onAdDismiss of an interstitial). An interstitial shows in
 * a full-screen dialog.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final AdSlot slot;
    private final View view;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislike;
    /** Kept only: the stand-in's ads are never download-type, so it is never called. */
    private TTAppDownloadListener downloadListener;
    /** Kept only: the stand-in loads one ad, so there is nothing to slide to. */
    private int slideIntervalMs;
    private Dialog dialog;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = StandInAds.adView(context, PangleAds.NETWORK, "Close", new Runnable() {
            @Override
            public void run() {
                clicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (dislike != null) {
                    dislike.onSelected(0, "Close");
                } else {
                    dismissed();
                }
            }
        });
        PangleAds.onShown(view, new Runnable() {
            @Override
            public void run() {
                shown();
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public int getInteractionType() {
        return PangleAds.INTERACTION_TYPE;
    }

    /** Takes an AdInteractionListener too (interstitials), which also hears onAdDismiss. */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislike = callback;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setSlideIntervalTime(int intervalMs) {
        slideIntervalMs = intervalMs;
    }

    /** Later on the main Looper: onRenderSuccess with the view and the slot's accepted size. */
    public void render() {
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                }
            }
        });
    }

    /** Shows the ad in a full-screen dialog on the activity; "Close" gives onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        dialog = StandInAds.showFullScreen(activity, PangleAds.NETWORK, new Runnable() {
            @Override
            public void run() {
                clicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                dismissed();
            }
        });
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                shown();
            }
        });
    }

    /** Takes the ad off the screen; it sends no more callbacks. */
    public void destroy() {
        listener = null;
        dislike = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void shown() {
        if (listener != null) {
            listener.onAdShow(view, PangleAds.INTERACTION_TYPE);
        }
    }

    private void clicked() {
        if (listener != null) {
            listener.onAdClicked(view, PangleAds.INTERACTION_TYPE);
        }
    }

    private void dismissed() {
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdDismiss();
        }
    }
}
