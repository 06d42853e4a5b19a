package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's splash show callbacks (com.mintegral.msdk, an ad service that is not
 * rebuilt here).
 */
public interface MTGSplashShowListener {
    void onShowSuccessed();

    void onShowFailed(String msg);

    /** Time left before the splash dismisses itself, in milliseconds. */
    void onAdTick(long millisLeft);

    /** resultCode: MTGSplashHandler.DISMISS_SKIP or DISMISS_TIME_OVER. */
    void onDismiss(int resultCode);

    void onAdClicked();
}
