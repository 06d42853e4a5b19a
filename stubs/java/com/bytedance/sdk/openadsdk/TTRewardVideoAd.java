package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) SDK's reward video ad: plays in a
 * full-screen dialog (see PlayingAd); a full play gives onVideoComplete then onRewardVerify.
 */
public class TTRewardVideoAd extends PlayingAd<TTRewardVideoAd.RewardAdInteractionListener> {
    /** Reward the stand-in grants for a full play. */
    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "Pangle reward";

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    TTRewardVideoAd() {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        play(activity);
    }

    @Override
    void shown(RewardAdInteractionListener listener) {
        listener.onAdShow();
    }

    @Override
    void clicked(RewardAdInteractionListener listener) {
        listener.onAdVideoBarClick();
    }

    @Override
    void completed(RewardAdInteractionListener listener) {
        listener.onVideoComplete();
        listener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
    }

    @Override
    void closed(RewardAdInteractionListener listener) {
        listener.onAdClose();
    }
}
