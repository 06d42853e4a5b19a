package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's native advanced ad callbacks (com.mintegral.msdk, an ad service that is
 * not rebuilt here).
 */
public interface NativeAdvancedAdListener {
    void onLoadSuccessed();

    void onLoadFailed(String msg);

    void onLogImpression();

    void onClick();

    void onClose();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();
}
