package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.StandInGdt;

import standin.StandInAds;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's interstitial ad, which is also its full-screen video
 * ad: every ad it loads is a video ad, shown as the full-screen dialog of StandInAds.
 */
public class UnifiedInterstitialAD {
    /** Pattern type of a video ad, the one kind this stand-in loads. */
    private static final int PATTERN_TYPE_VIDEO = 2;
    /** Price level of the stand-in's ads. */
    private static final String ECPM_LEVEL = "A";

    private final Activity activity;
    private final String unitId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int videoPlayPolicy;
    private boolean received;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String unitId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.unitId = unitId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** 0 until an ad is received. */
    public int getAdPatternType() {
        return received ? PATTERN_TYPE_VIDEO : 0;
    }

    /** Null until an ad is received. */
    public String getECPMLevel() {
        return received ? ECPM_LEVEL : null;
    }

    /** Answers later: onNoAD for a blank unit id, else onADReceive then onVideoCached. */
    public void loadAD() {
        received = false;
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (destroyed || StandInGdt.noAD(unitId, listener)) {
                    return;
                }
                received = true;
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        open(activity);
    }

    public void showFullScreenAD(Activity activity) {
        open(activity);
    }

    /** Closes the shown ad without a callback. */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Closes the ad; answers still pending are dropped. */
    public void destroy() {
        destroyed = true;
        close();
    }

    private void open(Activity on) {
        dialog = StandInAds.play(on, "GDT", StandInGdt.clicks(listener), new Runnable() {
            @Override
            public void run() {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onADClosed();
            }
        });
        listener.onADOpened();
        listener.onADExposure();
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
    }
}
