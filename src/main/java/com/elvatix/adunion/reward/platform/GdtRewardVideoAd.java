/*
 * Adapts the GDT RewardVideoAD to RewardVideoPlatform. load creates or reuses one RewardVideoAD
 * and requests an ad, and the SDK's callbacks are mapped onto the shared callback. show plays the
 * ad only when three things hold: the SDK has reported a load, the ad has not been shown, and it
 * is more than a second from expiry. After close, the same instance reloads.
 */
package com.elvatix.adunion.reward.platform;

import android.app.Activity;
import android.os.SystemClock;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ThreadUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Ad platform, adapter class for GDT.
 */
public class GdtRewardVideoAd extends AdPlatformBase implements RewardVideoADListener {
  // the gdt ad instance.
  private RewardVideoAD gdtAd;
  private AdConfig placement;
  /**
   * Reset on every load and set by onADLoad, so show refuses until the current request has loaded.
   */
  private boolean adLoaded;

  /**
   * check ad status
   */
  private boolean isAdValid() {
    // Keeps a one-second margin. With an expire timestamp of 60000, the ad counts as valid only
    // while elapsedRealtime is below 59000.
    return gdtAd != null && SystemClock.elapsedRealtime() < gdtAd.getExpireTimestamp() - 1000;
  }

  /**
   * real load ad
   */
  private void loadAd() {
    if (gdtAd != null) {
      gdtAd.loadAD();
    }
  }

  @Override
  public void show(Activity activity, AdConfig placement) {
    if (gdtAd == null || !adLoaded) {
      this.callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", "AD not ready now!"));
      return;
    }

    if (gdtAd.hasShown()) {
      this.callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", "AD can only be displayed once!"));
    } else if (isAdValid()) {
      gdtAd.showAD();
    } else {
      this.callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", "AD has expired"));
    }
  }


  @Override
  public void load(Activity context, AdConfig placement, OnAuRewardVideoAdListener listener) {
    callback.setDelegate(listener);
    callback.setAdData(placement);
    this.placement = placement;

    // Checked before any RewardVideoAD is referenced; when ClassUtils reports the class missing,
    // the load fails through the callback.
    if (ClassUtils.isClassMissing("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
      callback.onVideoAdFailed(
          AdErrorMessages.format(
              "Reward Video",
              AdErrorMessages.classNotFound("com.qq.e.ads.rewardvideo.RewardVideoAD")));
      return;
    }

    adLoaded = false;

    // the ad instance is reused by retry.
    if (gdtAd == null) {
      // Built once with the first load's Activity and unitId; later loads, including retries,
      // reuse it with those values.
      gdtAd = new RewardVideoAD(context, placement.unitId, this);
    }
    loadAd();
  }

  /**
   * ----------------- Gdt Callback start ----------------------------------------
   */
  @Override
  public void onADLoad() {
    adLoaded = true;
  }

  @Override
  public void onError(AdError error) {
    if (error != null) {
      callback.onVideoAdFailed(
          AdErrorMessages.format("Reward Video", error.getErrorCode(), error.getErrorMsg()));
    } else {
      callback.onVideoAdFailed("no ad filling");
    }
  }

  @Override
  public void onVideoCached() {
    // Loaded is signalled only once the video is cached, not at onADLoad.
    callback.onVideoAdLoaded();
  }

  @Override
  public void onADShow() {
  }

  @Override
  public void onADExpose() {
    callback.onVideoAdShow();
  }

  @Override
  public void onReward() {
    // The reward maps to complete, which marks the callback as rewarded so the close that follows
    // sends no close report.
    callback.onVideoAdComplete();
  }

  @Override
  public void onADClick() {
    callback.onVideoAdClicked();
  }

  @Override
  public void onVideoComplete() {
  }

  @Override
  public void onADClose() {
    callback.onVideoAdClosed();

    // load the next ad after close.
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            // The reload uses the placement stored by the most recent load.
            if (gdtAd != null) {
              // load after close and report request
              gdtAd.loadAD();
              AdTracker.reportRequest(placement, "5");
            }
          }
        });
  }

  /**
   * ----------------- Gdt Callback end----------------------------------------
   */
}
