package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import standin.StandInAds;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's reward video ad, shown as the full-screen dialog of
 * StandInAds. One instance loads again after each show.
 */
public class RewardVideoAD {
    /** Time a loaded stand-in ad stays valid. */
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String unitId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Activity activity, String unitId, RewardVideoADListener listener) {
        this.activity = activity;
        this.unitId = unitId;
        this.listener = listener;
    }

    /** Answers later: onError for a blank unit id, else onADLoad then onVideoCached. */
    public void loadAD() {
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.isBlank(unitId)) {
                    listener.onError(new AdError(StandInAds.ERROR_NO_AD, StandInAds.ERROR_NO_AD_MESSAGE));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                shown = false;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /** On the SystemClock.elapsedRealtime() clock; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    /** Show and exposure now, complete and reward after the video's play time. */
    public void showAD() {
        shown = true;
        StandInAds.play(activity, "GDT", new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClose();
            }
        });
        listener.onADShow();
        listener.onADExpose();
    }
}
