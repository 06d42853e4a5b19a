package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's splash load callbacks (com.mintegral.msdk, an ad service that is not
 * rebuilt here).
 */
public interface MTGSplashLoadListener {
    void onLoadSuccessed(int reqType);

    void onLoadFailed(String msg, int reqType);
}
