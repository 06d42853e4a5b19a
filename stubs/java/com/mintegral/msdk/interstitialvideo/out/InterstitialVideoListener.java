package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.StandInVideoHandler;

/**
 * Stand-in for Mintegral's interstitial video callbacks (com.mintegral.msdk, an ad service that is
 * not rebuilt here). A load gives onLoadSuccess then onVideoLoadSuccess, or onVideoLoadFail.
 */
public interface InterstitialVideoListener extends StandInVideoHandler.Listener {
    void onAdClose(boolean completePlay);

    void onAdCloseWithIVReward(boolean completePlay, int reward);
}
