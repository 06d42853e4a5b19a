/*
 * Sits between the controller and the app's splash listener, logging each of the four events under
 * one tag and then passing it on unchanged. A null delegate is allowed: events are still logged
 * but reach no one.
 */
package com.elvatix.adunion.splash;

import com.elvatix.adunion.strategy.AdSourceHolder;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.common.utils.LogUtils;

public class SplashListenerProxy extends AdSourceHolder implements OnAuSplashAdListener {

    /**
     * May be null, so every callback checks it before forwarding.
     */
    private OnAuSplashAdListener delegate;

    public SplashListenerProxy(OnAuSplashAdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSplashClicked() {
        LogUtils.debug("auacme-splash", "splash ad click");
        if (delegate != null) {
            delegate.onSplashClicked();
        }
    }

    @Override
    public void onSplashDismissed() {
        LogUtils.debug("auacme-splash", "splash ad dismissed");
        if (delegate != null) {
            delegate.onSplashDismissed();
        }
    }

    @Override
    public void onSplashExposure() {
        LogUtils.debug("auacme-splash", "splash ad show");
        if (delegate != null) {
            delegate.onSplashExposure();
        }
    }

    @Override
    public void onSplashLoadFailed(String errorMsg) {
        LogUtils.debug("auacme-splash", errorMsg);
        if (delegate != null) {
            delegate.onSplashLoadFailed(errorMsg);
        }
    }
}
