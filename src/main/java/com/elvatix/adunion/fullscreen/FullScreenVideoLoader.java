/*
 * Loads and shows full-screen video ads for one ad position, trying the position's platform
 * configs one after another. load keeps the activity weakly and wires a fresh ListenerForwarder to
 * the caller's listener before starting at the current index. loadAd builds a platform adapter
 * through FullScreenAdFactory and bridges its callbacks back through that forwarder. A failure
 * moves on to the next config until the last one fails, which is reported to the caller and resets
 * the index to 0.
 */
package com.elvatix.adunion.fullscreen;

import android.app.Activity;

import com.elvatix.adunion.fullscreen.adapter.FullScreenVideoAdapter;
import com.elvatix.adunion.fullscreen.platform.ListenerForwarder;
import com.elvatix.adunion.strategy.AdStrategy;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.common.utils.AdLogUtils;

import java.lang.ref.WeakReference;

/**
 * Full-screen video ad, responsible for loading and showing the ads of a single ad position
 */
public class FullScreenVideoLoader extends AdStrategy {

    private final static String TAG = "FullScreenVideoLoader";

    protected FullScreenVideoAdapter adapter;
    protected int orientation;
    /**
     * Held weakly so the loader does not keep the activity alive; if it has been collected by the
     * time loadAd runs, the load fails with a parameter error.
     */
    private WeakReference<Activity> activityRef;
    private ListenerForwarder forwarder;
    private AdConfig adConfig;

    public FullScreenVideoLoader(AdPositionMeta posMeta) {
        super(posMeta);
    }

    public void show(Activity activity) {
        if (adapter != null) {
            adapter.show(activity, adConfig);
        } else {
            forwarder.onVideoAdFailed("AD not ready now!");
        }
    }

    public void load(Activity activity, final int orientation, final OnAuFullScreenVideoAdListener listener) {
        activityRef = new WeakReference<>(activity);

        forwarder = new ListenerForwarder();
        forwarder.setTarget(listener);

        this.orientation = orientation;
        // Without strategyData there is nothing to choose from, so the caller is told at once and
        // nothing is requested.
        if (strategyData == null) {
            forwarder.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (hasAds()) {
            loadAdAt(index);
        } else {
            forwarder.onVideoAdFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(final AdConfig adConfig) {
        // The forwarder is bound to this config before the adapter exists, so even an
        // unsupported-platform failure carries it.
        forwarder.setAdData(adConfig);
        this.adConfig = adConfig;
        adapter = FullScreenAdFactory.getInstance().create(adConfig);
        if (adapter == null) {
            forwarder.onVideoAdFailed(AdErrorMessages.platformNotSupported(adConfig.platformId));
            return;
        }

        // Checked after the adapter is created, so an unsupported platform is reported before a
        // missing activity.
        if (null == activityRef || null == activityRef.get()) {
            forwarder.onVideoAdFailed("The parameter cannot be null");
            return;
        }

        AdTracker.reportRequest(adConfig, "6");
        Activity activity = activityRef.get();
        adapter.load(activity, adConfig, orientation, new OnAuFullScreenVideoAdListener() {
            @Override
            public void onAdVideoBarClick() {
                forwarder.onAdVideoBarClick();
            }

            @Override
            public void onVideoAdClosed() {
                stopLoading();
                forwarder.onVideoAdClosed();
            }

            @Override
            public void onVideoAdComplete(boolean complete) {
                forwarder.onVideoAdComplete(complete);
            }

            @Override
            public void onVideoAdFailed(String message) {
                stopLoading();
                AdLogUtils.logLoadFailed(TAG, retryCount, index, adConfig, message);
                // Fallback example: with adCount 3, a failure at index 0 or 1 calls loadNext. A
                // failure at index 2 satisfies 2 >= 2, so it reports the message and resets index
                // to 0 for the next load.
                if (index >= adCount - 1) {
                    forwarder.onVideoAdFailed(message);
                    index = 0;
                } else {
                    loadNext();
                }
            }

            @Override
            public void onVideoAdLoaded() {
                forwarder.onVideoAdLoaded();
                startLoading();
                AdLogUtils.logLoadSuccess(TAG, adConfig);
            }

            @Override
            public void onVideoAdShow() {
                forwarder.onVideoAdShow();
            }
        });
    }
}
