package com.elvatix.adunion.core.interstitial.base;

import android.app.Activity;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

/**
 * One interstitial adapter per ad network: init loads the ad, and the result and the ad's events
 * arrive through the listener.
 */
public interface PlatformInterstitialAd {

    void init(Activity activity, AdConfig adConfig, OnAuInterstitialAdListener listener);

    void show();

    void destroy();
}
