package com.elvatix.adunion.listener;

/**
 * Reward video events. Complete means the reward is earned.
 */
public interface OnAuRewardVideoAdListener {

    void onVideoAdLoaded();

    void onVideoAdFailed(String errorMsg);

    void onVideoAdShow();

    void onVideoAdClicked();

    void onVideoAdComplete();

    void onVideoAdClosed();
}
