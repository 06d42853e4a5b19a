/*
 * Wraps the express interstitial of TTAdNative. init stores the activity and config, checks two
 * SDK classes, creates the TTAdNative and calls loadAd, which requests one ad. The ad that arrives
 * is kept in expressAd, gets a listener and is rendered. The caller hears "loaded" only on render
 * success, not when the ad arrives. On dismiss the view is removed from its parent and a new ad is
 * requested, so a fresh ad is loaded after each close. show detaches the view from any parent
 * before showing it over the stored activity.
 */
package com.elvatix.adunion.interstitial2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ObjectUtils;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

import java.util.List;

public class TouTiaoInterstitialAdapter extends InterstitialAdapter {

    private Activity activity;

    /**
     * Null until init passes both class checks; loadAd dereferences it, so it must not be called
     * earlier.
     */
    private TTAdNative adNative = null;

    private AdConfig adConfig;

    /**
     * Holds the most recent loaded ad; before it is replaced, the previous one is destroyed in
     * onNativeExpressAdLoad.
     */
    private TTNativeExpressAd expressAd;

    @Override
    public void show() {
        //展示广告，并传入广告展示的Activity
        if (expressAd != null && activity != null) {
            // An Android view can have only one parent, so the view is detached from any previous
            // one before it is shown again.
            if (expressAd.getExpressAdView().getParent() != null) {
                ((ViewGroup) expressAd.getExpressAdView().getParent()).removeView(expressAd.getExpressAdView());
            }
            expressAd.showInteractionExpressAd(activity);
        } else {
            // The caller gets this failure if no ad has loaded yet or if init returned early.
            listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", "AD not ready now!"));
        }
    }

    @Override
    public void init(Activity activity, AdConfig adConfig, OnAuInterstitialAdListener listener) {
        this.adConfig = adConfig;
        this.activity = activity;
        this.listenerWrapper.setListener(listener);
        this.listenerWrapper.setAdData(adConfig);
        // 检查头条sdk是否已集成
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            // These failures go to the raw listener, not listenerWrapper, so they are delivered on
            // the calling thread and only when a listener was given.
            if (ObjectUtils.isNotNull(listener)) {
                listener.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                        AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                        AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }

        adNative =  TTAdSdk.getAdManager().createAdNative(activity);
        //获取广告实例
        loadAd(adConfig);
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
    }


    /**
     * The request is reported before the slot is built; reloads from onAdDismiss are reported the
     * same way.
     */
    private void loadAd(AdConfig adConfig) {
        AdTracker.reportRequest(adConfig
                , "3");
        AdSlot adslot = new AdSlot.Builder()
                .setCodeId(adConfig.unitId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1
                .setExpressViewAcceptedSize(300, 300) //期望模板广告view的size
                .setImageAcceptedSize(640, 640)
                .build();
        adNative.loadInteractionExpressAd(adslot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", code, msg));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result is a load failure.
                if (list == null || list.size() == 0) {
                    listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", "no ad filling"));
                    return;
                }

                // destroy() releases the ad currently held, before the field is overwritten and
                // its reference lost; when no ad is held it does nothing.
                destroy();
                // Only the first entry is used; the slot asks for one ad.
                expressAd = list.get(0);
                bindInteractionListener(expressAd);
                //调用render方法后开始渲染广告
                expressAd.render();
            }
        });
    }

    private void bindInteractionListener(final TTNativeExpressAd ttExpressAd) {
        ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                listenerWrapper.onInterstitialClicked();

            }

            @Override
            public void onAdShow(View view, int type) {
                AdTracker.reportShow(adConfig, "3");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", code, msg));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // "Loaded" is signalled here rather than in onNativeExpressAdLoad, so a show after
                // onInterstitialLoaded finds a rendered ad.
                listenerWrapper.onInterstitialLoaded();
            }

            @Override
            public void onAdDismiss() {
                listenerWrapper.onInterstitialClosed();
                // The parent is null when the view is not attached, hence the check below.
                ViewGroup parent = ((ViewGroup) ttExpressAd.getExpressAdView().getParent());
                if (parent != null) {
                    parent.removeView(ttExpressAd.getExpressAdView());
                }
                // A replacement is loaded with the stored config; when it arrives,
                // onNativeExpressAdLoad destroys this dismissed ad before replacing it.
                loadAd(adConfig);
            }
        });
        //下载监听设置，仅用于下载类广告（交互类型4）
        if (ttExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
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

}
