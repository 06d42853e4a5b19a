/*
 * Sits between an ad SDK adapter and the app listener. Each event is logged and, depending on the
 * enabled flag, reported to AdTracker with the adData held by AdSourceHolder. It is then forwarded
 * to the delegate on the UI thread, with reports sent on the calling thread before the delegate
 * call is posted. The rewarded flag links completion to close, so a close report is sent only when
 * the video was not completed.
 */
package com.elvatix.adunion.reward.platform;

import com.elvatix.adunion.strategy.AdSourceHolder;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callback, holds the ad data and is responsible for triggering report events
 */
public class RewardVideoCallback extends AdSourceHolder implements OnAuRewardVideoAdListener {
  /**
   * Set by onVideoAdComplete and cleared by every onVideoAdClosed, so it covers one show at a
   * time.
   */
  protected AtomicBoolean rewarded = new AtomicBoolean(false);

  public RewardVideoCallback() {
    super();
  }

  public RewardVideoCallback(boolean sendReport) {
    super(sendReport);
  }

  /**
   * May be null; events are then still logged and reported but not forwarded.
   */
  private OnAuRewardVideoAdListener delegate;

  public void setDelegate(OnAuRewardVideoAdListener callback) {
    this.delegate = callback;
  }

  @Override
  public void onVideoAdLoaded() {
    LogUtils.debug("au4399-reward-video", "video ad loaded");
    // do not fire report event, the show report triggers on show.
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (delegate != null) {
              delegate.onVideoAdLoaded();
            }
          }
        });
  }

  @Override
  public void onVideoAdFailed(final String errorMsg) {
    LogUtils.debug("au4399-reward-video", errorMsg);
    // report FAIL event
    if (enabled) {
      AdTracker.reportFail(adData, "5");
    }

    // call the delegate method
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (delegate != null) {
              delegate.onVideoAdFailed(errorMsg);
            }
          }
        });
  }

  @Override
  public void onVideoAdClosed() {
    LogUtils.debug("au4399-reward-video", "video ad closed");

    // report CLOSE event (closed without reward)
    if (!rewarded.get() && enabled) {
      AdTracker.reportClose(adData, "5");
    }
    // Example: complete then close sends no close report and clears the flag; a later show that is
    // closed early then sends one.
    rewarded.set(false);

    // call the delegate method
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (delegate != null) {
              delegate.onVideoAdClosed();
            }
          }
        });
  }

  @Override
  public void onVideoAdShow() {
    LogUtils.debug("au4399-reward-video", "video ad show");
    // report SHOW event
    if (enabled) {
      AdTracker.reportShow(adData, "5");
    }

    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (delegate != null) {
              delegate.onVideoAdShow();
            }
          }
        });
  }

  @Override
  public void onVideoAdComplete() {
    LogUtils.debug("au4399-reward-video", "video ad complete");
    // Only sets the flag; completion itself sends no report.
    rewarded.set(true);

    // call the delegate method
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (delegate != null) {
              delegate.onVideoAdComplete();
            }
          }
        });
  }

  @Override
  public void onVideoAdClicked() {
    LogUtils.debug("au4399-reward-video", "video ad clicked");
    // report click event
    if (enabled) {
      AdTracker.reportClick(adData, "5");
    }

    // call the delegate method
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (delegate != null) {
              delegate.onVideoAdClicked();
            }
          }
        });
  }
}
