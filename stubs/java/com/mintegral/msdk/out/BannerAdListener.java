package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's banner callbacks (com.mintegral.msdk, an ad service that is not rebuilt
 * here).
 */
public interface BannerAdListener {
    void onLoadSuccessed();

    void onLoadFailed(String msg);

    void onLogImpression();

    void onClick();

    void onCloseBanner();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();
}
