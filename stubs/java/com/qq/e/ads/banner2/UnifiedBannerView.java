package com.qq.e.ads.banner2;

import android.app.Activity;

import com.qq.e.comm.util.StandInGdt;

import standin.StandInAds;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's banner: a view that holds the plain ad view of
 * StandInAds once an ad is received, and reports exposure while it is on a window.
 */
public class UnifiedBannerView extends StandInGdt.ADView {
    private final String unitId;
    private final UnifiedBannerADListener listener;
    private int refreshSeconds;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String unitId, UnifiedBannerADListener listener) {
        super(activity);
        this.unitId = unitId;
        this.listener = listener;
    }

    /** Seconds between reloads after an ad is received; 0 loads once. */
    public void setRefresh(int seconds) {
        refreshSeconds = seconds;
    }

    /** Answers later: onNoAD for a blank unit id, else onADReceive with the ad in this view. */
    public void loadAD() {
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (destroyed || StandInGdt.noAD(unitId, listener)) {
                    return;
                }
                removeAllViews();
                addView(StandInAds.adView(getContext(), "GDT", "Close", StandInGdt.clicks(listener), new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClosed();
                    }
                }));
                listener.onADReceive();
                exposeIfShown();
                if (refreshSeconds > 0) {
                    StandInAds.after(refreshSeconds * 1000L, this);
                }
            }
        });
    }

    /** Drops answers still pending and the ad. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void expose() {
        if (!destroyed) {
            listener.onADExposure();
        }
    }
}
