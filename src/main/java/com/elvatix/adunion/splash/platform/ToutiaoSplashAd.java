/*
 * Adapts the com.bytedance openadsdk splash SDK to SplashAdPlatform. show first checks by class
 * name that the SDK's manager and native classes are present, and reports a load failure if either
 * is absent. It then creates a TTAdNative for the activity and loads a splash slot for the
 * config's unit id. When the ad loads, its splash view replaces the container's contents, and an
 * interaction listener maps click, show, skip and time-over to the caller's listener; shows and
 * clicks are also reported to AdTracker.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elvatix.adunion.ad.splash.base.SplashAdPlatform;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ObjectUtils;

public class ToutiaoSplashAd implements SplashAdPlatform {

    private TTAdNative ttAdNative = null;

    /**
     * Kept in a field because the load callbacks read it instead of the show parameter; each show
     * overwrites it, so callbacks from an earlier load go to the latest listener.
     */
    private OnAuSplashAdListener listener;

    @Override
    public void show(Activity activity, final ViewGroup contain, final AdConfig config, OnAuSplashAdListener listener) {
        this.listener = listener;
        // the platform SDK classes must be present before it can be used
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            // Reporting through the listener instead of returning silently lets SplashAdController
            // count this as a failure and try the next platform.
            if (ObjectUtils.isNotNull(listener)) {
                listener.onSplashLoadFailed(AdErrorMessages.format("Splash", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }

        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onSplashLoadFailed(AdErrorMessages.format("Splash", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }

        // Reached only after both class checks pass, so the SDK types are not touched when the SDK
        // is absent.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        loadSplashAd(contain, config);
    }


    private void loadSplashAd(final ViewGroup contain, final AdConfig config) {
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.unitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashLoadFailed(AdErrorMessages.format("Splash", code, message));
                }
            }

            @MainThread
            @Override
            public void onTimeout() {
                // A timeout is passed on as a dismissal, not a failure, so the controller does not
                // move to another platform.
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashDismissed();
                }
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                // A null ad ends the callback with no event sent to the listener.
                if (null == ad) {
                    return;
                }

                View splashAdView = ad.getSplashView();

                // Clearing first leaves the splash view as the container's only child and drops
                // anything it held before.
                contain.removeAllViews();

                contain.addView(splashAdView);

                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        if (ObjectUtils.isNotNull(listener)) {
                            listener.onSplashClicked();
                            AdTracker.reportClick(config, "2");
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (ObjectUtils.isNotNull(listener)) {
                            listener.onSplashExposure();
                            AdTracker.reportShow(config, "2");
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        // Skipping and running out the countdown both reach the caller as a
                        // dismissal, so it cannot tell them apart.
                        if (ObjectUtils.isNotNull(listener)) {
                            listener.onSplashDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (ObjectUtils.isNotNull(listener)) {
                            listener.onSplashDismissed();
                        }
                    }

                });
            }
        }, 3000);


    }

}
