/*
 * Wraps UnifiedInterstitialAD behind the InterstitialAdapter contract. init checks that the SDK
 * class is present, stores the activity and config, and calls loadAd. loadAd tears down any
 * previous ad object, builds a new one, applies video options and starts a load. The adReady flag
 * is shared by SDK callbacks and show: onADReceive sets it, onNoAD and each new load clear it, and
 * show consumes it, so one received ad is shown at most once. After a close, onADClosed schedules
 * loadAd on the UI thread so a fresh ad is requested. Outcomes go through listenerWrapper, and for
 * video ads this class is also the media listener.
 */
package com.elvatix.adunion.interstitial2;

import android.app.Activity;

import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ThreadUtils;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtInterstitialAdapter extends InterstitialAdapter implements UnifiedInterstitialMediaListener {

    private UnifiedInterstitialAD interstitialAD;

    private Activity activity;

    private AdConfig adConfig;

    /**
     * Written from SDK callbacks and read in show; AtomicBoolean makes those writes visible across
     * threads without extra locking.
     */
    private AtomicBoolean adReady = new AtomicBoolean(false);

    /**
     * Runs on every load, just before loadAD, because loadAd creates a new UnifiedInterstitialAD
     * each time and settings made on the previous object are not applied to the new one.
     */
    private void configureVideo() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .build();
        interstitialAD.setVideoOption(videoOption);
        interstitialAD.setMinVideoDuration(5);
        interstitialAD.setMaxVideoDuration(30);
        interstitialAD.setVideoPlayPolicy(1);
    }

    @Override
    public void show() {
        // The class check comes first so a host without the SDK gets a load-failure callback
        // instead of a class-loading error at the first reference to the SDK type.
        if (ClassUtils.isClassMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
            listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                    AdErrorMessages.classNotFound("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
            return;
        }
        // interstitialAD is null before a successful init, and the flag is cleared right after
        // showing. A second show for the same ad therefore reports "AD not ready now!" until
        // onADReceive fires again.
        if (interstitialAD != null && adReady.get()) {
            interstitialAD.show();
            adReady.set(false);
        } else {
            listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial", "AD not ready now!"));
        }
    }

    @Override
    public void init(Activity activity, final AdConfig adConfig, OnAuInterstitialAdListener listener) {
        // The listener and ad data are set before the class check so that the failure callback
        // below has a listener to reach.
        this.listenerWrapper.setListener(listener);
        this.listenerWrapper.setAdData(adConfig);
        if (ClassUtils.isClassMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
            listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                    AdErrorMessages.classNotFound("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
            return;
        }

        // Stored only after the check passes; loadAd reads both, including on the reload scheduled
        // after a close.
        this.adConfig = adConfig;
        this.activity = activity;
        loadAd();
    }

    @Override
    public void destroy() {
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
    }

    /**
     * Returns at once; results arrive asynchronously through the listener. The old ad is closed
     * and destroyed before a new one is built, so at most one UnifiedInterstitialAD is held at a
     * time.
     */
    protected void loadAd() {
        if (interstitialAD != null) {
            interstitialAD.close();
            interstitialAD.destroy();
            interstitialAD = null;
        }
        // Readiness belongs to the ad about to be created, so it stays false until that ad's
        // onADReceive.
        adReady.set(false);
        if (interstitialAD == null) {
            interstitialAD = new UnifiedInterstitialAD(activity, adConfig.unitId, new UnifiedInterstitialADListener() {

                @Override
                public void onADClicked() {
                    listenerWrapper.onInterstitialClicked();
                }

                @Override
                public void onADClosed() {
                    // The caller is told about the close first; the reload is then posted to the
                    // UI thread rather than run inside the SDK callback.
                    listenerWrapper.onInterstitialClosed();

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    });
                }

                @Override
                public void onADExposure() {
                    LogUtils.debug("GdtInterstitial", "onADExposure");
                }

                @Override
                public void onADLeftApplication() {
                    LogUtils.debug("GdtInterstitial", "onADLeftApplication");
                }

                @Override
                public void onADOpened() {
                    LogUtils.debug("GdtInterstitial", "onADOpened");
                }

                @Override
                public void onADReceive() {
                    LogUtils.debug("GdtInterstitial", "onADReceive");
                    // Set before onInterstitialLoaded is dispatched, so a caller that shows from
                    // that callback finds the ad ready.
                    adReady.set(true);
                    listenerWrapper.onInterstitialLoaded();
                    // pattern type 2: video ad
                    if (interstitialAD.getAdPatternType() == 2) {
                        interstitialAD.setMediaListener(GdtInterstitialAdapter.this);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // A null error gives no callback; readiness is still cleared below.
                    if (adError != null) {
                        listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                                adError.getErrorCode(), adError.getErrorMsg()));
                    }
                    adReady.set(false);
                }

                @Override
                public void onVideoCached() {

                }
            });
        }
        configureVideo();
        // The request is reported after the load starts; automatic reloads after a close take this
        // same path and are reported too.
        interstitialAD.loadAD();
        AdTracker.reportRequest(adConfig, "3");
    }

    @Override
    public void onVideoComplete() {
        LogUtils.debug("GdtInterstitial", "onVideoComplete");
    }

    @Override
    public void onVideoError(AdError adError) {
        // Playback errors are passed on as load failures, because the wrapper has no separate
        // playback-failure callback.
        listenerWrapper.onInterstitialLoadFailed(AdErrorMessages.format("Interstitial",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onVideoInit() {
        LogUtils.debug("GdtInterstitial", "onVideoInit");
    }

    @Override
    public void onVideoLoading() {
        LogUtils.debug("GdtInterstitial", "onVideoLoading");
    }

    @Override
    public void onVideoPageClose() {
        LogUtils.debug("GdtInterstitial", "onVideoPageClose");
    }

    @Override
    public void onVideoPageOpen() {
        LogUtils.debug("GdtInterstitial", "onVideoPageOpen");
    }

    @Override
    public void onVideoPause() {
        LogUtils.debug("GdtInterstitial", "onVideoPause");
    }

    @Override
    public void onVideoReady(long videoDuration) {
        LogUtils.debug("GdtInterstitial", "onVideoReady");
    }

    @Override
    public void onVideoStart() {
        LogUtils.debug("GdtInterstitial", "onVideoStart");
    }
}
