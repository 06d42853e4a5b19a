package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's reward video callbacks (com.mintegral.msdk, an ad service that is not
 * rebuilt here). A load gives onLoadSuccess then onVideoLoadSuccess, or onVideoLoadFail.
 */
public interface RewardVideoListener extends StandInVideoHandler.Listener {
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);
}
