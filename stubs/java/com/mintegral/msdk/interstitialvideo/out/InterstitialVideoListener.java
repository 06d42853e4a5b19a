package com.mintegral.msdk.interstitialvideo.out;

/**
 * Stand-in for Mintegral's interstitial video callbacks (com.mintegral.msdk, an ad service that is
 * not rebuilt here). A load gives onLoadSuccess then onVideoLoadSuccess, or onVideoLoadFail.
 */
public interface InterstitialVideoListener {
    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean completePlay);

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onEndcardShow(String placementId, String unitId);

    void onAdCloseWithIVReward(boolean completePlay, int reward);
}
