package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.StandInGdt;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's interstitial listener.
 */
public interface UnifiedInterstitialADListener extends StandInGdt.ADListener {
    void onADReceive();

    void onVideoCached();

    void onADOpened();

    void onADExposure();

    void onADLeftApplication();

    void onADClosed();
}
