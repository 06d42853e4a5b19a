package com.qq.e.ads.splash;

import com.qq.e.comm.util.StandInGdt;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's splash listener.
 */
public interface SplashADListener extends StandInGdt.ADListener {
    void onADLoaded(long expireTimestamp);

    void onADPresent();

    void onADExposure();

    void onADTick(long millisUntilFinished);

    void onADDismissed();
}
