package com.elvatix.adunion.ad.splash.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuSplashAdListener;

/**
 * One splash adapter per ad network: loads the splash and shows it in the container.
 */
public interface SplashAdPlatform {

    void show(Activity activity, ViewGroup adContainer, AdConfig adConfig, OnAuSplashAdListener listener);
}
