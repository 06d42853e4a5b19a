/*
 * Loads one native express ad through the com.bytedance openadsdk TTAdNative API and relays its
 * events to an AuNativeAdListener. load checks that two SDK classes are present, creates a
 * TTAdNative for the activity and calls requestAd, which asks for one express ad of the requested
 * size. When the ad arrives, bindAd attaches interaction and dislike listeners, plus a download
 * listener for download ads, before render is called. Only onRenderSuccess reports the view as
 * loaded. A request error, an empty result and a failed render each become onNativeAdError.
 */
package com.elvatix.adunion.nativead.platform;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.nativead.loader.NativeAdLoadable;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ObjectUtils;

import java.util.List;

public class ToutiaoNativeAdProvider implements NativeAdLoadable {

    private Activity activity;

    private AdConfig meta;
    private AuNativeAdListener listener;

    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;


    /**
     * Set just before render, and used only to log how many milliseconds rendering took.
     */
    private long loadStartTime = 0;

    /**
     * Reads the expressAd field, so it may run only after onNativeExpressAdLoad has assigned it.
     * Picking a dislike option reports the ad as closed; cancel and refuse report nothing.
     */
    private void bindDislike() {
        this.expressAd.setDislikeCallback(this.activity, new TTAdDislike
                .DislikeInteractionCallback() {
            @Override
            public void onSelected(int index, String value) {
                if (listener != null) {
                    listener.onNativeAdClosed();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    private void bindAd(TTNativeExpressAd expressAd) {
        expressAd.setExpressInteractionListener(new TTNativeExpressAd
                .ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (listener != null) {
                    listener.onNativeAdClicked();
                    // Clicks go to AdTracker with the config stored in meta; onAdShow below
                    // reports exposure to the listener only.
                    AdTracker.reportClick(meta, "4");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onNativeAdExposure();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime
                ));
                if (listener != null) {
                    listener.onNativeAdError(AdErrorMessages.format("Native", code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime
                ));
                if (listener != null) {
                    listener.onNativeAdLoaded(view);
                }
            }
        });
        //dislike设置
        bindDislike();
        // Only download-type ads go on to get the download listener, whose callbacks are all
        // empty.
        if (expressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        expressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String
                    appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String
                    appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String
                    appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    private void requestAd(AdConfig config, NativeAdSize adSize) {
        // Example: a 300 x -2 size gives width 300 and height max(-2, 0) = 0. A 0 x 200 size gives
        // width 350 and height 200. No size keeps 350 x 0.
        float width = 350;
        float height = 0;
        if (adSize != null) {
            width = adSize.getWidth() > 0 ? adSize.getWidth() : 350;
            height = Math.max(adSize.getHeight(), 0);
        }
        // Asks for exactly one ad for the config's unitId, with deep links supported.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(config.unitId).setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onNativeAdError(AdErrorMessages.format("Native", code,
                            message));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is an error, so the loader can try the next source.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onNativeAdError(AdErrorMessages.format("Native", "no ad filling"));
                    }
                    return;
                }
                // The first ad is stored in the field and bound before render, so the dislike
                // binding finds it and render callbacks have a listener.
                expressAd = ads.get(0);
                bindAd(expressAd);
                loadStartTime = System.currentTimeMillis();
                expressAd.render();
            }
        });
    }

    @Override
    public void load(Activity activity, AdConfig config, NativeAdSize adSize, AuNativeAdListener
            listener) {
        this.activity = activity;
        this.listener = listener;
        this.meta = config;

        // Either missing class gives a class-not-found error and no request; the TTAdManager check
        // comes first.
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onNativeAdError(AdErrorMessages.format("Native",
                        AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onNativeAdError(AdErrorMessages.format("Native",
                        AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
            }

            return;
        }
        // A new TTAdNative is created on every load for the current activity.
        this.adNative = TTAdSdk.getAdManager().createAdNative(activity);
        this.requestAd(config, adSize);
    }
}
