package com.elvatix.adunion.ad.splash.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.ad.splash.base.SplashAdPlatform;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ObjectUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Splash adapter for platform 1, the com.qq.e SDK's SplashAD.
 */
public class GdtSplashAd implements SplashAdPlatform {

    private final static String TAG = "GdtSplash";

    /**
     * Fetch timeout handed to the SDK, in milliseconds; when it runs out the SDK answers onNoAD.
     */
    private final static int FETCH_TIMEOUT = 3000;

    private SplashAD splashAD;

    @Override
    public void show(Activity activity, ViewGroup contain, final AdConfig config, final OnAuSplashAdListener listener) {
        // the platform SDK classes must be present before it can be used
        if (ClassUtils.isClassMissing("com.qq.e.ads.splash.SplashAD")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onSplashLoadFailed(AdErrorMessages.format("Splash", AdErrorMessages.classNotFound("com.qq.e.ads.splash.SplashAD")));
            }
            return;
        }

        // A new ad is built on every show and replaces the field.
        splashAD = new SplashAD(activity, config.unitId, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                LogUtils.debug(TAG, "onADLoaded" + expireTimestamp);
            }

            @Override
            public void onNoAD(AdError adError) {
                // A null error still fails, so the controller moves on to the next platform.
                if (ObjectUtils.isNotNull(listener)) {
                    if (adError != null) {
                        listener.onSplashLoadFailed(AdErrorMessages.format("Splash", adError.getErrorCode(), adError.getErrorMsg()));
                    } else {
                        listener.onSplashLoadFailed(AdErrorMessages.format("Splash", "no ad filling"));
                    }
                }
            }

            @Override
            public void onADPresent() {
                LogUtils.debug(TAG, "onADPresent");
            }

            @Override
            public void onADExposure() {
                // Exposure and click tracking sit inside the null check, so a null listener also
                // stops tracking.
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashExposure();
                    AdTracker.reportShow(config, "2");
                }
            }

            @Override
            public void onADClicked() {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashClicked();
                    AdTracker.reportClick(config, "2");
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtils.debug(TAG, "onADTick" + millisUntilFinished);
            }

            // Skipping and the countdown running out both report the same dismissal.
            @Override
            public void onADDismissed() {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashDismissed();
                }
            }
        }, FETCH_TIMEOUT);

        // Fetch and show happen in this one call; the SDK puts its view into the container, as
        // nothing here adds it.
        splashAD.fetchAndShowIn(contain);
    }
}
