package com.elvatix.adunion.listener;

import android.view.View;

/**
 * Native express ad events. The loaded view is for the app to add to its layout.
 */
public interface AuNativeAdListener {

    void onNativeAdLoaded(View view);

    void onNativeAdError(String errorMsg);

    void onNativeAdExposure();

    void onNativeAdClicked();

    void onNativeAdClosed();
}
