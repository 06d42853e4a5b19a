package cn.m4399.ad.api;

import cn.m4399.ad.support.AdLogger;

/**
 * The life of a shown ad. Each callback logs it; override the ones you need.
 */
public class AdListener {
    public void onAdImpressed() {
        AdLogger.verbose("Ad impressed");
    }

    public void onAdClicked() {
        AdLogger.verbose("Ad clicked");
    }

    public void onAdDismissed() {
        AdLogger.verbose("Ad dismissed");
    }

    public void onAdError(String message) {
        AdLogger.verbose("Ad error: %s", message);
    }

    /**
     * @param withinSdk true when the ad was hidden by a page of the SDK.
     */
    public void onAdHided(boolean withinSdk) {
        AdLogger.verbose("Ad hided, within SDK? %s", withinSdk);
    }
}
