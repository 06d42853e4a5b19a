package com.elvatix.adunion.listener;

import android.view.View;

/**
 * Banner events. The loaded view is for the app to add to its layout.
 */
public interface OnAuBannerAdListener {

    void onBannerLoaded(View view);

    void onBannerFailed(String errorMsg);

    void onBannerClicked();

    void onBannerClosed();
}
