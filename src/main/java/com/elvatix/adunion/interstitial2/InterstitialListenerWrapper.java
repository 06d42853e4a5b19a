/*
 * Adapts OnAuInterstitialAdListener so adapters can call it from any thread. Each callback logs,
 * then posts delivery to the UI thread, where the event is forwarded only if a listener is set.
 * The enabled flag and adData come from AdSourceHolder; clicks are reported to AdTracker only when
 * enabled.
 */
package com.elvatix.adunion.interstitial2;

import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ThreadUtils;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.strategy.AdSourceHolder;

public class InterstitialListenerWrapper extends AdSourceHolder implements OnAuInterstitialAdListener {

    private OnAuInterstitialAdListener listener;

    public InterstitialListenerWrapper() {
    }

    public InterstitialListenerWrapper(boolean enabled) {
        super(enabled);
    }

    /**
     * May be null. Each posted runnable reads this field when it runs, so events go to whichever
     * listener is current then, or are dropped if there is none.
     */
    public void setListener(OnAuInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInterstitialClicked() {
        LogUtils.debug("au4399-interstitial", "Interstitial ad clicked");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialClicked();
                    // Click reporting is nested inside the listener check, so with no listener no
                    // click is recorded, even when enabled.
                    if (enabled) {
                        AdTracker.reportClick(adData, "3");
                    }
                }
            }
        });
    }

    @Override
    public void onInterstitialClosed() {
        LogUtils.debug("au4399-interstitial", "Interstitial ad closed");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialClosed();
                }
            }
        });
    }

    @Override
    public void onInterstitialLoadFailed(final String message) {

        LogUtils.debug("au4399-interstitial", message);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoadFailed(message);
                }
            }
        });
    }

    @Override
    public void onInterstitialLoaded() {
        LogUtils.debug("au4399-interstitial", "Interstitial ad loaded");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialLoaded();
                }
            }
        });
    }
}
