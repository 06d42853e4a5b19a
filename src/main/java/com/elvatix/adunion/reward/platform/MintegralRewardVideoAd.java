/*
 * Adapts MTGRewardVideoHandler to RewardVideoPlatform. load creates the handler once, installs a
 * listener that maps its events onto the shared callback, and starts a load; show plays through
 * the same handler. Closing the ad starts a reload on the UI thread and reports a new request, so
 * the handler is primed for the next show. Both load and show fail through the callback when
 * ClassUtils reports the SDK class missing.
 */
package com.elvatix.adunion.reward.platform;

import android.app.Activity;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.elvatix.adunion.reward.api.RewardVideoPlatform;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ObjectUtils;
import com.elvatix.common.utils.ThreadUtils;

/**
 * Ad platform, adapter class for Mintegral.
 */
public class MintegralRewardVideoAd extends AdPlatformBase implements RewardVideoPlatform {
  // Mintegral RewardVideo handler
  private MTGRewardVideoHandler handler;

  @Override
  public void show(Activity activity, AdConfig placement) {
    // Repeated here so that a show after a failed class check reports the missing class rather
    // than "not ready".
    if (ClassUtils.isClassMissing("com.mintegral.msdk.out.MTGRewardVideoHandler")) {
      callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", AdErrorMessages.classNotFound("com.mintegral.msdk.out.MTGRewardVideoHandler")));
      return;
    }

    // Only a null handler counts as not ready; show is called even if no load has succeeded yet.
    if (ObjectUtils.isNotNull(handler)) {
      handler.show("1");
    } else {
      callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", "AD not ready now!"));
    }
  }

  @Override
  public void load(Activity context, AdConfig placement,  OnAuRewardVideoAdListener listener) {
    callback.setDelegate(listener);
    callback.setAdData(placement);

    if (ClassUtils.isClassMissing("com.mintegral.msdk.out.MTGRewardVideoHandler")) {
      callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", AdErrorMessages.classNotFound("com.mintegral.msdk.out.MTGRewardVideoHandler")));
      return;
    }

    // Created with the first load's Activity, placementId and unitId; later loads reuse it with
    // those values.
    if (handler == null) {
      // create Mintegral reward ad handler.
      handler = new MTGRewardVideoHandler(context, placement.placementId, placement.unitId);
    }

    // setting callback
    handler.setRewardVideoListener(
            new RewardVideoListener() {
              // The listener installed here replaces the previous one on every load, so its reload
              // after close uses the placement from the most recent load.
              @Override
              public void onVideoLoadSuccess(String placementId, String unitId) {
                // Only this success signals loaded; onLoadSuccess below is ignored.
                callback.onVideoAdLoaded();
              }

              @Override
              public void onVideoLoadFail(String errorMessage) {
                callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", errorMessage));
              }

              @Override
              public void onVideoAdClicked(String placementId, String unitId) {
                callback.onVideoAdClicked();
              }

              @Override
              public void onVideoComplete(String placementId, String unitId) {
                // Completion is taken as the reward, so the close that follows sends no close
                // report.
                callback.onVideoAdComplete();
              }

              @Override
              public void onEndcardShow(String placementId, String unitId) {
                // noop
              }

              @Override
              public void onLoadSuccess(String placementId, String unitId) {
                // noop
              }

              @Override
              public void onShowFail(String errorMessage) {
                // A show failure goes through the same failed path as a load failure.
                callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", errorMessage));
              }

              @Override
              public void onAdShow() {
                callback.onVideoAdShow();
              }

              @Override
              public void onAdClose(
                      boolean isCompleteView, String rewardName, float rewardAmount) {

                callback.onVideoAdClosed();

                // load the next ad after close.
                ThreadUtils.runOnUiThread(
                        new Runnable() {
                          @Override
                          public void run() {
                            if (handler != null) {
                              // The handler reloads after each close, and the reload is counted as
                              // a new request under that placement.
                              handler.load();
                              AdTracker.reportRequest(placement, "5");
                            }
                          }
                        });
              }
            });

    // start loading the ad.
    handler.load();
  }
}
