/*
 * Drives the com.qq.e UnifiedInterstitialAD in full-screen mode and turns its callbacks into video
 * events on the inherited forwarder. load checks that the SDK class is present, keeps the activity
 * and config, and calls loadAd, which replaces any previous ad with a new request. Loaded is
 * reported only once the video is cached, and each close requests the next ad at once.
 */
package com.elvatix.adunion.fullscreen.platform;

import android.app.Activity;

import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class GdtFullScreenAdapter extends FullScreenAdapterBase implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    private UnifiedInterstitialAD ad;

    /**
     * Kept from load so loadAd can rebuild the ad after a close without the caller passing them
     * again.
     */
    private AdConfig posInfo;
    private Activity activity;

    private void configureVideo() {
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .build();
        ad.setVideoOption(videoOption);
        ad.setMinVideoDuration(15);
        ad.setMaxVideoDuration(30);
        ad.setVideoPlayPolicy(1);
    }

    protected void loadAd() {
        // The previous ad is closed and destroyed before it is replaced, so only one instance is
        // held at a time.
        if (ad != null) {
            ad.close();
            ad.destroy();
            ad = null;
        }
        ad = new UnifiedInterstitialAD(activity, posInfo.unitId, this);
        configureVideo();
        ad.loadFullScreenAD();
    }

    @Override
    public void show(Activity activity, AdConfig adConfig) {
        if (ad != null) {
            ad.showFullScreenAD(activity);
        } else {
            // The forwarder's target is set only by load, so a show made before any load is
            // dropped silently.
            forwarder.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", "AD not ready now!"));
        }
    }

    @Override
    public void load(Activity activity, AdConfig adConfig, int orientation, OnAuFullScreenVideoAdListener listener) {
        forwarder.setTarget(listener);
        forwarder.setAdData(adConfig);

        // Checked by name, so a build without this SDK reports a failure to the listener and
        // leaves ad null.
        if (ClassUtils.isClassMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
            forwarder.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", AdErrorMessages.classNotFound("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
            return;
        }
        posInfo = adConfig;
        this.activity = activity;

        loadAd();

    }

    @Override
    public void onADClicked() {
        forwarder.onAdVideoBarClick();
    }

    @Override
    public void onADClosed() {
        forwarder.onVideoAdClosed();
        // Requesting right after a close keeps an ad ready for the next show; the new request
        // reports through the same forwarder.
        loadAd();//fetch a new ad
    }

    @Override
    public void onADExposure() {
        forwarder.onVideoAdShow();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADReceive() {
        // The video callbacks onVideoCached, onVideoComplete and onVideoError are registered only
        // here, after the ad has been received.
        ad.setMediaListener(this);
        LogUtils.debug("GDTFullScreenVideoAd", "eCPMLevel = " + ad.getECPMLevel());
    }

    @Override
    public void onNoAD(AdError adError) {
        // A null error still produces a failure with a generic message, so the loader's fallback
        // chain still advances.
        if (adError != null) {
            forwarder.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            forwarder.onVideoAdFailed("no ad filling");
        }
    }

    @Override
    public void onVideoCached() {
        forwarder.onVideoAdLoaded();
    }

    @Override
    public void onVideoComplete() {
        forwarder.onVideoAdComplete(true);
    }

    @Override
    public void onVideoError(AdError adError) {
        if (adError != null) {
            forwarder.onVideoAdFailed(AdErrorMessages.format("Full Screen Video", adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            forwarder.onVideoAdFailed("no ad filling");
        }
    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoPageClose() {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoReady(long videoDuration) {

    }

    @Override
    public void onVideoStart() {

    }

}
