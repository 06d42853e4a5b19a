package com.qq.e.ads.banner2;

import com.qq.e.comm.util.StandInGdt;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's banner listener.
 */
public interface UnifiedBannerADListener extends StandInGdt.ADListener {
    void onADReceive();

    void onADExposure();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();

    void onADClosed();
}
