package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's reward video callbacks (com.mintegral.msdk, an ad service that is not
 * rebuilt here). A load gives onLoadSuccess then onVideoLoadSuccess, or onVideoLoadFail.
 */
public interface RewardVideoListener {
    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);
}
