package com.mintegral.msdk.out;

import android.app.Activity;
import android.app.Dialog;

import standin.StandInAds;

/**
 * Stand-in for Mintegral's reward video handler (com.mintegral.msdk, an ad service that is not
 * rebuilt here): a load answers later on the main Looper; show plays the loaded video once in a
 * full-screen dialog, and the reward is earned when it has played for StandInAds.PLAY_MS.
 */
public class MTGRewardVideoHandler {
    private final Activity activity;
    private final String placementId;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    /** Plays the loaded video; on close, a complete view earns one of the reward named rewardId. */
    public void show(final String rewardId) {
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
                listener.onAdClose(complete[0], rewardId, complete[0] ? 1 : 0);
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
