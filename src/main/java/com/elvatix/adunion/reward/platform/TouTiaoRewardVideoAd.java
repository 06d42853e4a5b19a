/*
 * Adapts the TTAdNative reward video API. load creates an ad-native object for the Activity, and
 * loadAd requests an ad with a fixed slot, storing the returned TTRewardVideoAd and attaching its
 * interaction listener. Loaded is reported only once the video is cached, and show plays the
 * stored ad once. Closing it posts a new loadAd with the same placement and reports a request, so
 * a fresh ad is prepared for the next show.
 */
package com.elvatix.adunion.reward.platform;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ObjectUtils;
import com.elvatix.common.utils.ThreadUtils;

/**
 * Ad platform, adapter class for TT.
 */
public class TouTiaoRewardVideoAd extends AdPlatformBase {

  /**
   * Created by load; loadAd must not run before it is set.
   */
  private TTAdNative adNative = null;
  /**
   * Non-null from the load callback until the next show, which clears it.
   */
  private TTRewardVideoAd rewardVideoAd;

  private void loadAd(final AdConfig placement) {

    AdSlot adSlot = new AdSlot.Builder()
          .setCodeId(placement.unitId) //广告位id
          .setSupportDeepLink(true)
          .setExpressViewAcceptedSize(500, 500)
          .setImageAcceptedSize(1080, 1920)
          .setUserID("user123")//用户id
          .build();

    adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
      @Override
      public void onError(int code, String message) {
        callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", code, message));
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Stored as soon as it arrives, so show can play it even before onRewardVideoCached
        // reports loaded.
        rewardVideoAd = ad;
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

          @Override
          public void onAdShow() {
            callback.onVideoAdShow();
          }

          @Override
          public void onAdVideoBarClick() {
            callback.onVideoAdClicked();
          }

          // Reloads through loadAd with the placement captured for this request, reusing the
          // current adNative.
          @Override
          public void onAdClose() {
            callback.onVideoAdClosed();
            ThreadUtils.runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        loadAd(placement);
                        AdTracker.reportRequest(placement, "5");
                      }
                    });
          }

          //视频播放完成回调
          @Override
          public void onVideoComplete() {
            // Play completion stands for the reward; onRewardVerify below does nothing, so
            // completion alone suppresses the close report.
            callback.onVideoAdComplete();
          }

          @Override
          public void onVideoError() {

          }

          @Override
          public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

          }

          @Override
          public void onSkippedVideo() {
            // A skip reports closed through the same callback but starts no reload.
            callback.onVideoAdClosed();
          }
        });
      }

      @Override
      public void onRewardVideoCached() {
        LogUtils.debug("video", "onRewardVideoCached");
        callback.onVideoAdLoaded();
      }
    });

  }

  @Override
  public void show(Activity activity, AdConfig placement) {
    if (rewardVideoAd != null) {
      rewardVideoAd.showRewardVideoAd(activity);
      // A loaded ad is shown once: the next show waits for the reload after close.
      rewardVideoAd = null;
    } else {
      callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", "AD not ready now!"));
    }
  }

  @SuppressLint("WrongConstant")
  @Override
  public void load(Activity context, final AdConfig placement, OnAuRewardVideoAdListener listener) {
    callback.setDelegate(listener);
    callback.setAdData(placement);

    // These class-missing failures go straight to the listener, so no FAIL report is sent and the
    // call is not posted to the UI thread.
    if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
      if(ObjectUtils.isNotNull(listener)){
        listener.onVideoAdFailed(AdErrorMessages.format("Reward Video", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdManager")));
      }
      return;
    }

    if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
      if(ObjectUtils.isNotNull(listener)){
        listener.onVideoAdFailed(AdErrorMessages.format("Reward Video", AdErrorMessages.classNotFound("com.bytedance.sdk.openadsdk.TTAdNative")));
      }
      return;
    }

    // A new TTAdNative is created on every load, bound to this Activity.
    adNative = TTAdSdk.getAdManager().createAdNative(context);
    loadAd(placement);


  }
}
