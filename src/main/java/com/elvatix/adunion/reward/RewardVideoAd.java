/*
 * Runs one reward-video request for a position through its configured placements. load wraps the
 * caller's listener in a RewardVideoCallback and starts at the current index. loadAd builds a
 * platform adapter for each placement and forwards that adapter's events through a wrapper
 * listener. A failed placement moves on to the next one until adCount failures have been seen.
 * show plays whatever adapter the latest loadAd created, using that same placement.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;

import com.elvatix.adunion.reward.api.RewardVideoPlatform;
import com.elvatix.adunion.reward.platform.RewardVideoCallback;
import com.elvatix.adunion.strategy.AdStrategy;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.common.utils.AdLogUtils;

import java.lang.ref.WeakReference;

/**
 * RewardVideo Ad Strategy.
 */
public class RewardVideoAd extends AdStrategy {
  private static final String TAG = "RewardVideoAd";

  /**
   * Held weakly so a pending ad does not keep the Activity alive; loadAd fails with a message once
   * the Activity has been collected.
   */
  private WeakReference<Activity> activityRef;
  protected RewardVideoPlatform platform;
  private RewardVideoCallback callback;
  private AdConfig placement;

  public RewardVideoAd(AdPositionMeta adPositionMeta) {
    super(adPositionMeta);
  }

  public void show(Activity activity) {
    if (platform != null) {
      platform.show(activity, placement);
    } else {
      callback.onVideoAdFailed("AD not ready now!");
    }
  }


  /**
   * load the ad.
   */
  public void load(Activity activity, OnAuRewardVideoAdListener listener) {
    // load must run before show, because show reports its not-ready case through the callback
    // created here.
    activityRef = new WeakReference<>(activity);
    callback = new RewardVideoCallback();
    callback.setDelegate(listener);

    if (strategyData == null) {
      callback.onVideoAdFailed("Can not load ad,please check the posId is correct");
      return;
    }
    if (hasAds()) {
      loadAdAt(index);
    } else {
      callback.onVideoAdFailed("Not found the target ad platform");
    }
  }

  @Override
  protected void loadAd(final AdConfig placement) {
    // Set before the adapter is created, so any failure below is reported against this placement.
    callback.setAdData(placement);
    this.placement = placement;

    // create the target platform
    platform = RewardVideoLoader.getInstance().createAd(placement);
    if (platform == null) {
      callback.onVideoAdFailed(AdErrorMessages.platformNotSupported(placement.platformId));
      return;
    }

    // The request is reported before the Activity check, so it is counted even when the load stops
    // there.
    AdTracker.reportRequest(placement, "5");

    if (activityRef == null || activityRef.get() == null) {
      callback.onVideoAdFailed("The parameter cannot be null");
      return;
    }

    // load ad according to the platform.
    final Activity activity = activityRef.get();
    platform.load(activity, placement, new OnAuRewardVideoAdListener() {
      @Override
      public void onVideoAdLoaded() {
        startLoading();
        callback.onVideoAdLoaded();
        // reset the retry count after a successful load.
        retryCount = 0;

        AdLogUtils.logLoadSuccess(TAG, placement);
      }

      @Override
      public void onVideoAdFailed(String errorMsg) {

        stopLoading();
        // Example with adCount 3: the first two failures call loadNext, and the third passes
        // errorMsg to the caller and resets the count for the next load.
        retryCount++;

        AdLogUtils.logLoadFailed(TAG, retryCount, index, placement, errorMsg);

        if (retryCount >= adCount) {
          // reset the retryCount
          callback.onVideoAdFailed(errorMsg);
          retryCount = 0;
        } else {
          loadNext();
        }
      }


      @Override
      public void onVideoAdShow() {
        callback.onVideoAdShow();
      }

      @Override
      public void onVideoAdClosed() {
        stopLoading();
        callback.onVideoAdClosed();
      }

      @Override
      public void onVideoAdComplete() {
        callback.onVideoAdComplete();
      }

      @Override
      public void onVideoAdClicked() {
        callback.onVideoAdClicked();
      }

    });
  }
}
