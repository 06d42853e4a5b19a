package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.out.StandInVideoHandler;

/**
 * Stand-in for Mintegral's interstitial video handler (com.mintegral.msdk, an ad service that is
 * not rebuilt here): loads and plays the video once as StandInVideoHandler does.
 */
public class MTGInterstitialVideoHandler extends StandInVideoHandler<InterstitialVideoListener> {

    public MTGInterstitialVideoHandler(Activity activity, String placementId, String unitId) {
        super(activity, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void show() {
        play();
    }

    @Override
    protected void onClose(boolean complete) {
        listener.onAdClose(complete);
    }
}
