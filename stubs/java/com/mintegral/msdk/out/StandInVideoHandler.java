package com.mintegral.msdk.out;

import android.app.Activity;

import standin.StandInAds;

/**
 * Stand-in only (no Mintegral class of this name): the load and the full-screen play that the
 * stand-ins of Mintegral's reward video and interstitial video handlers share. A load answers later
 * on the main Looper; play shows the loaded video once in a full-screen dialog, complete after
 * StandInAds.PLAY_MS.
 */
public abstract class StandInVideoHandler<L extends StandInVideoHandler.Listener> {
    /** The callbacks that Mintegral's reward video and interstitial video listeners share. */
    public interface Listener {
        void onLoadSuccess(String placementId, String unitId);

        void onVideoLoadSuccess(String placementId, String unitId);

        void onVideoLoadFail(String errorMsg);

        void onAdShow();

        void onShowFail(String errorMsg);

        void onVideoAdClicked(String placementId, String unitId);

        void onVideoComplete(String placementId, String unitId);

        void onEndcardShow(String placementId, String unitId);
    }

    private final Activity activity;
    private final String placementId;
    private final String unitId;
    protected L listener;
    private boolean ready;

    protected StandInVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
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

    /** Gives the listener its close callback; complete: the video played to the end. */
    protected abstract void onClose(boolean complete);

    protected final void play() {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        final boolean[] complete = new boolean[1];
        StandInAds.play(activity, "Mintegral", new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdClicked(placementId, unitId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                complete[0] = true;
                listener.onVideoComplete(placementId, unitId);
            }
        }, new Runnable() {
            @Override
            public void run() {
                onClose(complete[0]);
            }
        });
        listener.onAdShow();
    }
}
