/*
 * Loads and shows full-screen video ads through the TTAdNative SDK and maps its callbacks to the
 * inherited forwarder. load checks that the SDK classes exist and creates an ad-native bound to
 * the activity. requestAd then builds the slot and asks for an ad. The loaded ad is stored and
 * given an interaction listener, and loaded is reported when the video is cached. Each close
 * triggers a new request with the same config and orientation, so one ad is used per show.
 */
package com.elvatix.adunion.fullscreen.platform;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ObjectUtils;
import com.elvatix.common.utils.ThreadUtils;

/**
 * toutiao full screen ad data supply implementation
 */
public class TtFullScreenAdapter extends FullScreenAdapterBase {

    /**
     * Created on each load and reused by the reload that follows every close.
     */
    private TTAdNative adNative;
    /**
     * Set as soon as the load callback arrives, before caching finishes, and cleared by show.
     */
    private TTFullScreenVideoAd videoAd;

    private void requestAd(final AdConfig adConfig, final int orientation) {
        // The orientation is passed through unchanged from the caller; the code id comes from
        // adConfig.unitId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.unitId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();

        // These callbacks go to the forwarder, whose target was set by load, so failures reach the
        // loader's fallback logic.
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                forwarder.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", code, message));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                // Each load result replaces any previous ad and gets its interaction listener
                // straight away.
                videoAd = fullScreenVideoAd;
                videoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdClose() {
                        forwarder.onVideoAdClosed();
                        // The reload is posted to the UI thread and reuses the adConfig and
                        // orientation captured by the first request, so the slot stays the same.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestAd(adConfig, orientation);
                            }
                        });
                    }

                    @Override
                    public void onAdShow() {
                        forwarder.onVideoAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        forwarder.onAdVideoBarClick();
                    }

                    @Override
                    public void onSkippedVideo() {
                        // A full play reports true and a skip reports false, so the listener can
                        // tell them apart and only a full play is tracked as complete.
                        forwarder.onVideoAdComplete(false);
                    }

                    @Override
                    public void onVideoComplete() {
                        forwarder.onVideoAdComplete(true);
                    }

                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // Loaded is reported only after caching, although show can already use videoAd
                // once onFullScreenVideoAdLoad has run.
                forwarder.onVideoAdLoaded();
            }
        });
    }

    @Override
    public void show(Activity activity, AdConfig adConfig) {
        if (videoAd != null) {
            videoAd.showFullScreenVideoAd(activity);
            // A loaded ad is shown once: the next show waits for the reload after close.
            videoAd = null;
        } else {
            forwarder.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", "AD not ready now!"));
        }
    }

    @Override
    public void load(Activity activity, AdConfig adConfig, int orientation, OnAuFullScreenVideoAdListener listener) {
        forwarder.setTarget(listener);
        forwarder.setAdData(adConfig);
        // Missing-class failures go straight to the listener on the calling thread rather than
        // through the forwarder, so the forwarder neither tracks them nor posts them to the UI
        // thread.
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (ObjectUtils.isNotNull(listener)) {
                listener.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        requestAd(adConfig, orientation);
    }
}
