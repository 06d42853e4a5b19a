/*
 * Drives one native ad position through its list of platform configs, taken from the inherited
 * AdStrategy state. The public loadAd stores the activity, size and a new listener proxy, then
 * starts at the current index. The overridden loadAd(AdConfig) creates a platform loader for one
 * config and forwards its callbacks. A platform error advances retryCount and tries the next
 * config. The caller hears of a failure only after adCount errors in a row.
 */
package com.elvatix.adunion.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.elvatix.adunion.nativead.loader.NativeAdLoadable;
import com.elvatix.adunion.nativead.platform.NativeAdListenerProxy;
import com.elvatix.adunion.strategy.AdStrategy;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.common.utils.AdLogUtils;

import java.lang.ref.WeakReference;

public class NativeAdLoader extends AdStrategy {

    private static final String TAG = "NativeAdLoader";
    /**
     * Held weakly so a pending load does not keep the activity alive; a collected activity is
     * reported as an error in loadAd(AdConfig).
     */
    private WeakReference<Activity> activityRef;
    private NativeAdListenerProxy proxy;
    private NativeAdSize adSize;

    public NativeAdLoader(AdPositionMeta adPositionMeta) {
        super(adPositionMeta);
    }

    public void loadAd(Activity activity, NativeAdSize adSize, AuNativeAdListener callback) {
        this.adSize = adSize;
        this.activityRef = new WeakReference<>(activity);
        this.proxy = new NativeAdListenerProxy();
        this.proxy.setListener(callback);
        // strategyData is null when no strategy was resolved for the position, so nothing can be
        // tried.
        if (this.strategyData == null) {
            this.proxy.onNativeAdError("Can not load ad,please check the posId is correct");
        } else {
            if (this.hasAds()) {
                this.loadAdAt(this.index);
            } else {
                this.proxy.onNativeAdError("Not found the target ad platform");
            }
        }
    }

    @Override
    protected void loadAd(final AdConfig config) {

        // The proxy is told which config is being served before the platform loader exists, so it
        // holds the current source even when creation fails.
        this.proxy.setAdData(config);
        NativeAdLoadable loadable = NativeAdFactory.getInstance().create(config);
        Log.i(TAG, "load ad className =" + config + ", api =" + loadable);
        // An unsupported platform is reported straight to the caller, without counting a retry or
        // moving to the next config.
        if (loadable == null) {
            this.proxy.onNativeAdError(AdErrorMessages.platformNotSupported(config.platformId));
            return;
        }
        // The request is reported before the activity check, so a collected activity still counts
        // as a request.
        AdTracker.reportRequest(config, "4");
        if (this.activityRef == null || this.activityRef.get() == null) {
            this.proxy.onNativeAdError("The parameter cannot be null");
            return;
        }
        loadable.load(activityRef.get(), config, this.adSize, new AuNativeAdListener() {

            @Override
            public void onNativeAdError(String errorMsg) {
                // Example with adCount 3: the first and second failures bring retryCount to 1 and
                // 2 and call loadNext. The third brings it to 3, so the caller gets that last
                // message and the counter resets to 0 for the next load.
                retryCount++;
                AdLogUtils.logLoadFailed(TAG, retryCount, index, config, errorMsg);
                if (retryCount >= adCount) {
                    proxy.onNativeAdError(errorMsg);
                    retryCount = 0;
                } else {
                    loadNext();
                }
            }

            @Override
            public void onNativeAdLoaded(View template) {
                proxy.onNativeAdLoaded(template);
                // Resetting on success gives the next load the full number of attempts.
                retryCount = 0;
                AdLogUtils.logLoadSuccess(TAG, config);
            }

            @Override
            public void onNativeAdClicked() {
                proxy.onNativeAdClicked();
            }

            @Override
            public void onNativeAdClosed() {
                proxy.onNativeAdClosed();
            }

            @Override
            public void onNativeAdExposure() {
                proxy.onNativeAdExposure();
            }
        });
    }
}
