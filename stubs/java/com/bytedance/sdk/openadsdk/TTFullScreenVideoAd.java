/*
 * Forwards PlayingAd events to the listener; unlike Pangle's SDK, which reports skips, nothing
 * here calls onSkippedVideo.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) SDK's full-screen video ad: plays in a
 * full-screen dialog (see PlayingAd).
 */
public class TTFullScreenVideoAd extends PlayingAd<TTFullScreenVideoAd.FullScreenVideoAdInteractionListener> {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        play(activity);
    }

    @Override
    void shown(FullScreenVideoAdInteractionListener listener) {
        listener.onAdShow();
    }

    @Override
    void clicked(FullScreenVideoAdInteractionListener listener) {
        listener.onAdVideoBarClick();
    }

    @Override
    void completed(FullScreenVideoAdInteractionListener listener) {
        listener.onVideoComplete();
    }

    @Override
    void closed(FullScreenVideoAdInteractionListener listener) {
        listener.onAdClose();
    }
}
