package com.elvatix.adunion.nativead.platform;

import android.view.View;

import com.elvatix.adunion.strategy.AdSourceHolder;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.common.util.LogUtil;
import com.elvatix.common.util.ThreadUtil;

/**
 * Forwards every callback to the caller's listener on the UI thread. Logging happens on the
 * calling thread.
 */
public class NativeAdListenerProxy extends AdSourceHolder implements AuNativeAdListener {

    private AuNativeAdListener listener;

    /**
     * With a null listener, every forwarded callback becomes a no-op.
     */
    public void setListener(AuNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNativeAdClicked() {
        LogUtil.i("au4399-native", "native ad click");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it is posted, so a
                // setListener in between changes the target.
                if (listener != null) {
                    listener.onNativeAdClicked();
                }
            }
        });
    }

    @Override
    public void onNativeAdClosed() {
        LogUtil.i("au4399-native", "native ad close");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdClosed();
                }
            }
        });
    }

    @Override
    public void onNativeAdError(final String message) {
        LogUtil.i("au4399-native", message);
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdError(message);
                }
            }
        });
    }

    @Override
    public void onNativeAdExposure() {
        LogUtil.i("au4399-native", "native ad exposure");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdExposure();
                }
            }
        });
    }

    @Override
    public void onNativeAdLoaded(final View view) {
        // The view is captured final so the posted runnable delivers the exact view it was given.
        LogUtil.i("au4399-native", "native ad loaded");
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdLoaded(view);
                }
            }
        });
    }
}
