package com.elvatix.adunion.listener;

/**
 * Splash events. Dismissed covers skip, time over and close.
 */
public interface OnAuSplashAdListener {

    void onSplashExposure();

    void onSplashClicked();

    void onSplashDismissed();

    void onSplashLoadFailed(String errorMsg);
}
