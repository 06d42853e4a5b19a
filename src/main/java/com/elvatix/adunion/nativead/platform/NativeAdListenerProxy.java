/*
 * Wraps the caller's AuNativeAdListener so each callback is logged and then delivered on the UI
 * thread through ThreadUtils.runOnUiThread, whatever thread the platform SDK used. It extends
 * AdSourceHolder, which NativeAdLoader fills through setAdData with the config being served. With
 * no listener set, each callback only logs.
 */
package com.elvatix.adunion.nativead.platform;

import android.view.View;

import com.elvatix.adunion.strategy.AdSourceHolder;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ThreadUtils;

public class NativeAdListenerProxy extends AdSourceHolder implements AuNativeAdListener {

    private AuNativeAdListener listener;

    /**
     * Each posted runnable reads this field when it runs, not when the callback arrives.
     */
    public void setListener(AuNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNativeAdClicked() {
        LogUtils.debug("au4399-native", "native ad click");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdClicked();
                }
            }
        });
    }

    @Override
    public void onNativeAdClosed() {
        LogUtils.debug("au4399-native", "native ad close");
        ThreadUtils.runOnUiThread(new Runnable() {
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
        LogUtils.debug("au4399-native", message);
        ThreadUtils.runOnUiThread(new Runnable() {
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
        LogUtils.debug("au4399-native", "native ad exposure");
        ThreadUtils.runOnUiThread(new Runnable() {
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
        LogUtils.debug("au4399-native", "native ad loaded");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNativeAdLoaded(view);
                }
            }
        });
    }
}
