package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's reward video listener.
 */
public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onError(AdError adError);

    void onADShow();

    void onADExpose();

    void onADClick();

    void onVideoComplete();

    void onReward();

    void onADClose();
}
