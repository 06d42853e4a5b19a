/*
 * Runs the splash-ad waterfall for one ad position. show records the activity and container, wraps
 * the caller's listener, and starts loading at the inherited index when the position has ads.
 * loadAd builds a platform through SplashAdFactory, reports the request, and gives the platform a
 * listener that forwards events to the wrapper. Each platform failure adds to retryCount; once the
 * count reaches adCount the last error goes to the caller, and until then loadNext tries another
 * platform. An exposure resets the count.
 */
package com.elvatix.adunion.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.ad.splash.base.SplashAdPlatform;
import com.elvatix.adunion.strategy.AdStrategy;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.common.utils.AdLogUtils;

import java.lang.ref.WeakReference;

public class SplashAdController extends AdStrategy {

    private final static String TAG = "SplashAdController";

    /**
     * Weak references let a controller cached by SplashManager outlive a finished activity without
     * holding it or its views; once they are collected, loadAd sees null and reports a failure.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<ViewGroup> groupRef;
    /**
     * Replaced on every show, and the platform callbacks read this field when they fire, so late
     * events from an earlier show reach the newest caller's listener.
     */
    private SplashListenerProxy listenerWrapper;

    public SplashAdController(AdPositionMeta positionMeta) {
        super(positionMeta);
    }

    public void show(Activity activity, ViewGroup adContainer, OnAuSplashAdListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.groupRef = new WeakReference<>(adContainer);
        this.listenerWrapper = new SplashListenerProxy(listener);

        // Without strategy data there is nothing to load, so the caller is told at once and no
        // platform is tried.
        if (strategyData == null) {
            listenerWrapper.onSplashLoadFailed("Can not load ad,please check the posId is correct");
            return;
        }

        if (hasAds()) {
            loadAdAt(index);
        } else {
            listenerWrapper.onSplashLoadFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(final AdConfig adConfig) {
        SplashAdPlatform splashAdPlatform = SplashAdFactory.getInstance().createSplashAd(adConfig);
        // Failures here and at the null check below go straight to the caller without touching
        // retryCount, so they end the attempt instead of moving to the next platform.
        if (splashAdPlatform == null) {
            listenerWrapper.onSplashLoadFailed(AdErrorMessages.platformNotSupported(adConfig.platformId));
            return;
        }

        AdTracker.reportRequest(adConfig, "2");

        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }

        ViewGroup adContainer = null;
        if (groupRef != null) {
            adContainer = groupRef.get();
        }

        if (activity == null || adContainer == null) {
            listenerWrapper.onSplashLoadFailed("The parameter cannot be null");
            return;
        }

        splashAdPlatform.show(activity, adContainer, adConfig, new OnAuSplashAdListener() {
            @Override
            public void onSplashClicked() {
                listenerWrapper.onSplashClicked();

            }

            @Override
            public void onSplashDismissed() {
                listenerWrapper.onSplashDismissed();

            }

            @Override
            public void onSplashExposure() {
                listenerWrapper.onSplashExposure();
                // Resetting after a success lets the next show start with the full set of
                // fallbacks.
                retryCount = 0;

                AdLogUtils.logLoadSuccess(TAG, adConfig);

            }

            @Override
            public void onSplashLoadFailed(String errorMsg) {

                // Example with adCount 3: the first two failures call loadNext, and the third
                // sends its own message to the caller and resets the count to 0.
                retryCount++;

                AdLogUtils.logLoadFailed(TAG, retryCount, index, adConfig, errorMsg);

                // give up once every configured platform has failed, otherwise try the next one
                if (retryCount >= adCount) {
                    listenerWrapper.onSplashLoadFailed(errorMsg);
                    retryCount = 0;
                } else {
                    loadNext();
                }
            }
        });


    }
}
