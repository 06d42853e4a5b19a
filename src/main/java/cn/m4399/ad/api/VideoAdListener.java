package cn.m4399.ad.api;

import cn.m4399.ad.support.AdLogger;

/**
 * The life of a shown video ad: the ad's callbacks and its player's. Each callback logs it;
 * override the ones you need.
 */
public class VideoAdListener extends AdListener {
    public void onVideoPlayerCreated() {
        AdLogger.verbose("Video player created");
    }

    public void onVideoPlayStart() {
        AdLogger.verbose("Video play started");
    }

    public void onVideoPlayCompleted() {
        AdLogger.verbose("Video play completed");
    }
}
