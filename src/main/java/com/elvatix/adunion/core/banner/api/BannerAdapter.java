package com.elvatix.adunion.core.banner.api;

import android.app.Activity;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

/**
 * One banner adapter per ad network: initBanner loads a banner and hands its view to the
 * listener; release frees it.
 */
public interface BannerAdapter {

    void initBanner(Activity activity, AdConfig adConfig, OnAuBannerAdListener listener);

    void release();
}
