package com.elvatix.adunion.listener;

/**
 * Interstitial events. A failure to show also arrives as onInterstitialLoadFailed.
 */
public interface OnAuInterstitialAdListener {

    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String errorMsg);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
