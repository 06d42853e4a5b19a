/*
 * Loads one interstitial position by trying its configured platforms in turn, using the index,
 * retry count and loading state inherited from AdStrategy. The public loadAd keeps a weak
 * reference to the activity and a fresh listener wrapper, then starts at the current index. Each
 * attempt builds a platform ad through InterstitialFactory and forwards that ad's callbacks. A
 * failure moves on to the next platform until retryCount reaches adCount, and only then reaches
 * the caller's listener. showAd and destroy act on the most recent platform ad.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.core.interstitial.base.PlatformInterstitialAd;
import com.elvatix.adunion.interstitial2.InterstitialListenerWrapper;
import com.elvatix.adunion.strategy.AdStrategy;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.common.utils.AdLogUtils;

import java.lang.ref.WeakReference;

/**
 * Description: InterstitialAdapter
 */

public class InterstitialAdapter extends AdStrategy {
    private static final String TAG = "InterstitialAdapter";
    /**
     * Null until loadAd(AdConfig) runs, then replaced on every platform attempt.
     */
    PlatformInterstitialAd platformAd;
    /**
     * Held weakly, so an activity that has been collected makes the next attempt fail instead of
     * being kept alive.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Replaced on every public load; the callbacks below read this field, so results of an older
     * attempt reach the newest wrapper.
     */
    private InterstitialListenerWrapper listener;

    public InterstitialAdapter(AdPositionMeta positionMeta) {
        super(positionMeta);
    }

    /**
     * A non-null platformAd only means an attempt was created, not that it finished loading; show
     * is called on it either way.
     */
    public void showAd() {
        if (platformAd != null) {
            platformAd.show();
        } else if (listener != null) {
            // Reached when no platform ad has been created since a load set the listener.
            listener.onInterstitialLoadFailed("AD not ready now!");
        }
    }

    public void loadAd(final Activity activity, OnAuInterstitialAdListener adListener) {
        activityRef = new WeakReference<>(activity);
        listener = new InterstitialListenerWrapper();
        listener.setListener(adListener);

        // strategyData, hasAds, index, adCount and retryCount all come from AdStrategy.
        if (strategyData == null) {
            listener.onInterstitialLoadFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (hasAds()) {
            loadAdAt(index);
        } else {
            listener.onInterstitialLoadFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(final AdConfig adConfig) {
        // The wrapper gets the config of the current attempt before any callback of that attempt
        // can fire.
        listener.setAdData(adConfig);
        platformAd = InterstitialFactory.getInstance().createAdapter(adConfig);
        // An unsupported platform ends the whole load here, without moving on to the next
        // platform.
        if (platformAd == null) {
            listener.onInterstitialLoadFailed(AdErrorMessages.platformNotSupported(adConfig.platformId));
            return;
        }

        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }

        // A cleared weak reference also ends the load here, with no further platforms tried.
        if (activity == null) {
            listener.onInterstitialLoadFailed("The parameter cannot be null");
            return;
        }

        platformAd.init(activity, adConfig, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                // The AdStrategy loading state is started on success and stopped on failure and on
                // close.
                startLoading();
                listener.onInterstitialLoaded();
                // Reset so that the next load starts with a full round of attempts.
                retryCount = 0;
                AdLogUtils.logLoadSuccess(TAG, adConfig);
            }

            @Override
            public void onInterstitialLoadFailed(String errorMsg) {
                stopLoading();

                // Worked example with adCount 3: the first failure makes retryCount 1 and loadNext
                // tries another platform, the second makes it 2, and the third makes it 3 >= 3, so
                // the caller receives the last error and the count is reset.
                retryCount++;

                AdLogUtils.logLoadFailed(TAG, retryCount, index, adConfig, errorMsg);
                if (retryCount >= adCount) {
                    listener.onInterstitialLoadFailed(errorMsg);
                    retryCount = 0;
                } else {
                    loadNext();
                }
            }

            @Override
            public void onInterstitialClicked() {
                listener.onInterstitialClicked();
            }

            @Override
            public void onInterstitialClosed() {
                stopLoading();
                listener.onInterstitialClosed();
            }
        });
    }

    /**
     * Only the latest platform ad is destroyed, and the listener and activity reference stay set.
     */
    public void destroy() {
        if (platformAd != null) {
            platformAd.destroy();
        }
    }

}
