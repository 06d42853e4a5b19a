/*
 * Loads one template banner from the imported Pangle SDK. loadBanner checks the activity and two
 * SDK classes, creates a TTAdNative for the activity and requests an ad described by an AdSlot.
 * The load callback keeps the first returned ad, wires its interaction, dislike and, for download
 * ads, download listeners, then renders it. Only a successful render reports the banner as loaded,
 * passing the rendered view. Load errors, render errors and an empty result all report failure.
 * expressAd is shared by the load callback and release.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ObjectUtils;

import java.util.List;

public class PangleBannerAd extends BaseBannerAd {
    /**
     * Created anew on each loadBanner call and must be set before loadExpressAd uses it.
     */
    private TTAdNative adNative = null;
    /**
     * The ad currently held; on each non-empty load it is destroyed and replaced.
     */
    private TTNativeExpressAd expressAd;
    private OnAuBannerAdListener adListener;

    @Override
    protected void loadBanner(OnAuBannerAdListener adListener) {
        this.adListener = adListener;
        Activity activity = getActivity();
        if (null == activity) {
            adListener.onBannerFailed(AdErrorMessages.format("Banner", "Activity is null"));
            return;
        }

        // The manager and native classes are checked separately, each failure naming its own
        // class, before TTAdSdk is touched.
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (ObjectUtils.isNotNull(adListener)) {
                adListener.onBannerFailed(AdErrorMessages.format("Banner", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }

        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (ObjectUtils.isNotNull(adListener)) {
                adListener.onBannerFailed(AdErrorMessages.format("Banner", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }

        // Must come before loadExpressAd, which calls loadBannerExpressAd on adNative.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadExpressAd(adData, activity);
    }

    /**
     * Listeners are attached here before render is called in the load callback, so the render
     * outcome reaches onRenderSuccess or onRenderFail.
     */
    private void bindExpressAd(final Activity activity, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (ObjectUtils.isNotNull(adListener)) {
                    adListener.onBannerClicked();
                    AdTracker.reportClick(adData, "1");
                }
            }

            @Override
            public void onAdShow(View view, int type) {

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (ObjectUtils.isNotNull(adListener)) {
                    adListener.onBannerFailed(AdErrorMessages.format("Banner", code, msg));
                }
            }

            // The caller receives the rendered view, not the ad object, as the banner.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (ObjectUtils.isNotNull(adListener)) {
                    adListener.onBannerLoaded(view);
                    AdTracker.reportLoaded(adData, "1");
                }
            }
        });
        // The dislike callback is bound to the activity; picking a reason is reported to the
        // listener as a close.
        setupDislike(activity, ad);
        // only download-type ads get a download listener
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    private void loadExpressAd(AdConfig adConfig, final Activity activity) {
        // Asks for one ad with deep links allowed, a 320 by 50 express view and a 640 by 100 image
        // size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.unitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 50) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 100)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (ObjectUtils.isNotNull(adListener)) {
                    adListener.onBannerFailed(AdErrorMessages.format("Banner", errorCode, errorMsg));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is a failure.
                if (ads == null || ads.size() == 0) {
                    if (ObjectUtils.isNotNull(adListener)) {
                        adListener.onBannerFailed(AdErrorMessages.format("Banner", "no ad filling"));
                    }
                    return;
                }
                // Destroys the previous ad before the field is overwritten, so the old one is not
                // left alive.
                if (null != expressAd) {
                    expressAd.destroy();
                }
                // Only the first ad is used even if more arrive; its slide interval of 30 * 1000
                // is set before binding and render.
                expressAd = ads.get(0);
                expressAd.setSlideIntervalTime(30 * 1000);
                bindExpressAd(activity, expressAd);
                expressAd.render();
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Destroys only the last loaded ad; adNative is left as is.
        if (null != expressAd) {
            expressAd.destroy();
        }
    }

    private void setupDislike(Activity activity, TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                if (ObjectUtils.isNotNull(adListener)) {
                    adListener.onBannerClosed();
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
}
