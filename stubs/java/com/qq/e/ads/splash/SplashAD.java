package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.util.StandInGdt;

import standin.StandInAds;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's splash ad: the plain ad view of StandInAds in the
 * container, a countdown on the main Looper, then dismissal; its "Skip" button dismisses at once.
 */
public class SplashAD {
    /** Countdown of a shown splash ad, ticking once a second. */
    private static final long COUNTDOWN_MS = 3000;
    private static final long TICK_MS = 1000;
    /** Time a loaded stand-in ad stays valid. */
    private static final long VALID_MS = 30 * 60 * 1000L;

    private final Activity activity;
    private final String unitId;
    private final SplashADListener listener;
    private boolean dismissed;

    /**
     * fetchTimeout (ms) is not kept: the stand-in answers after StandInAds.ANSWER_DELAY_MS, inside
     * any timeout.
     */
    public SplashAD(Activity activity, String unitId, SplashADListener listener, int fetchTimeout) {
        this.activity = activity;
        this.unitId = unitId;
        this.listener = listener;
    }

    /**
     * Answers later: onNoAD for a blank unit id, else onADLoaded, the ad in the container,
     * onADPresent, onADExposure, then the countdown's ticks and onADDismissed.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (StandInGdt.noAD(unitId, listener)) {
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + VALID_MS);
                container.addView(StandInAds.adView(activity, "GDT", "Skip", StandInGdt.clicks(listener), new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                tick(COUNTDOWN_MS);
            }
        });
    }

    private void tick(final long left) {
        if (dismissed) {
            return;
        }
        listener.onADTick(left);
        if (left <= 0) {
            dismiss();
            return;
        }
        StandInAds.after(TICK_MS, new Runnable() {
            @Override
            public void run() {
                tick(left - TICK_MS);
            }
        });
    }

    private void dismiss() {
        if (!dismissed) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
