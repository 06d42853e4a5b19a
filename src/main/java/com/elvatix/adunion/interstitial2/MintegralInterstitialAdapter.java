/*
 * Wraps MTGInterstitialVideoHandler. init checks the SDK class, creates a handler for the
 * configured placement and unit, registers a listener and starts the first load. Closing the ad
 * triggers a reload on the UI thread and sets reloading; after that, load success and load failure
 * no longer reach the caller. show only calls the handler's show on the UI thread. Clicks, closes
 * and show failures are still forwarded, and each impression is reported from onAdShow.
 */
package com.elvatix.adunion.interstitial2;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ThreadUtils;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class MintegralInterstitialAdapter extends InterstitialAdapter {

    /**
     * Null until init passes the class check; show treats null as not ready. No loaded flag is
     * kept here, so show calls the handler whenever one exists and leaves readiness to the SDK,
     * which can answer through onShowFail.
     */
    private MTGInterstitialVideoHandler interstitialVideoHandler;

    /**
     * Set once the adapter reloads on its own after a close, so those results stay silent.
     */
    private final AtomicBoolean reloading = new AtomicBoolean(false);

    @Override
    public void show() {
        if (ClassUtils.isClassMissing("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")) {
            listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                    AdErrorMessages.classNotFound("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")));
            return;
        }

        // Only creation is checked here, not whether a load has finished.
        if (interstitialVideoHandler != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialVideoHandler.show();
                }
            });
        } else {
            listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", "AD not ready now!"));
        }
    }

    @Override
    public void init(Activity activity, final AdConfig adConfig, OnAuInterstitialAdListener listener) {
        listenerWrapper.setListener(listener);
        listenerWrapper.setAdData(adConfig);
        if (ClassUtils.isClassMissing("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")) {
            listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                    AdErrorMessages.classNotFound("com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler")));
            return;
        }
        // Cleared on each init, so the result of the first load reaches the caller.
        reloading.set(false);
        interstitialVideoHandler = new MTGInterstitialVideoHandler(activity, adConfig.placementId, adConfig.unitId);
        interstitialVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {

            @Override
            public void onAdClose(boolean completePlay) {
                // The close is forwarded before the reload is queued.
                listenerWrapper.onInterstitialClosed();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        interstitialVideoHandler.load();
                        AdTracker.reportRequest(adConfig, "3");
                        // Only init clears this flag again, so every load result after the first
                        // close is silent.
                        reloading.set(true);
                    }
                });
            }

            @Override
            public void onLoadSuccess(String placementId, String unitId) {

            }

            @Override
            public void onVideoLoadSuccess(String placementId, String unitId) {
                // With the flag set, a reload result is swallowed and the caller is not told.
                if (reloading.get()) {
                    return;
                }
                listenerWrapper.onInterstitialLoaded();
            }

            @Override
            public void onVideoLoadFail(String errorMsg) {
                if (reloading.get()) {
                    return;
                }
                listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", errorMsg));
            }

            @Override
            public void onAdShow() {
                AdTracker.reportShow(adConfig, "3");
            }

            @Override
            public void onShowFail(String errorMsg) {
                // Show failures are passed on as load failures, the only failure callback the
                // wrapper has.
                listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", errorMsg));
            }

            @Override
            public void onVideoAdClicked(String placementId, String unitId) {
                listenerWrapper.onInterstitialClicked();

            }

            @Override
            public void onVideoComplete(String placementId, String unitId) {

            }

            @Override
            public void onEndcardShow(String placementId, String unitId) {

            }

            @Override
            public void onAdCloseWithIVReward(boolean completePlay, int reward) {

            }
        });
        // The load starts only after the listener is registered, so no load callback arrives
        // before it is set. The request is reported here and again for each reload in onAdClose.
        interstitialVideoHandler.load();
        AdTracker.reportRequest(adConfig, "3");
    }

    @Override
    public void destroy() {

    }
}
