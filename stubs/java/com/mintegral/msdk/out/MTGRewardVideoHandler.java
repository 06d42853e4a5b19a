package com.mintegral.msdk.out;

import android.app.Activity;

/**
 * Stand-in for Mintegral's reward video handler (com.mintegral.msdk, an ad service that is not
 * rebuilt here): loads and plays as StandInVideoHandler does, and the reward is earned when the
 * video has played for StandInAds.PLAY_MS.
 */
public class MTGRewardVideoHandler extends StandInVideoHandler<RewardVideoListener> {
    private String rewardId;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        super(activity, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** Plays the loaded video; on close, a complete view earns one of the reward named rewardId. */
    public void show(String rewardId) {
        this.rewardId = rewardId;
        play();
    }

    @Override
    protected void onClose(boolean complete) {
        listener.onAdClose(complete, rewardId, complete ? 1 : 0);
    }
}
