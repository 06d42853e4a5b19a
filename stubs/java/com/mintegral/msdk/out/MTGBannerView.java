package com.mintegral.msdk.out;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import standin.StandInAds;

/**
 * Stand-in for Mintegral's banner view (com.mintegral.msdk, an ad service that is not rebuilt
 * here): a load answers later on the main Looper and puts a solid-colour ad with the network's
 * name into this view; while the ad is on a window it is loaded again every refresh time.
 */
public class MTGBannerView extends FrameLayout {
    private BannerSize size;
    private String unitId;
    private boolean closeButton;
    private int refreshSeconds;
    private BannerAdListener listener;
    /** Counts loads and releases: an answer or refresh of an older load is dropped. */
    private int loads;

    public MTGBannerView(Context context) {
        super(context);
    }

    /** The placement id names no more than the unit id does here, so only the unit id is kept. */
    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        closeButton = allow;
    }

    /** Seconds between reloads of a shown banner; 0 never reloads. */
    public void setRefreshTime(int seconds) {
        refreshSeconds = seconds;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final int load = ++loads;
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (load != loads) {
                    return;
                }
                if (StandInAds.isBlank(unitId)) {
                    listener.onLoadFailed(StandInAds.ERROR_NO_AD_MESSAGE);
                    return;
                }
                showAd();
                listener.onLoadSuccessed();
                if (refreshSeconds > 0) {
                    StandInAds.after(refreshSeconds * 1000L, new Runnable() {
                        @Override
                        public void run() {
                            if (load == loads && getChildCount() > 0 && isAttachedToWindow()) {
                                load();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showAd() {
        removeAllViews();
        FrameLayout ad = StandInAds.adView(getContext(), "Mintegral", "Close", new Runnable() {
            @Override
            public void run() {
                listener.onClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                listener.onCloseBanner();
            }
        });
        // Child 1 of the stand-in's ad view is its "Close" button.
        ad.getChildAt(1).setVisibility(closeButton ? VISIBLE : GONE);
        float density = getResources().getDisplayMetrics().density;
        addView(ad, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density),
                Gravity.CENTER));
    }

    /** Drops the ad and any pending load or refresh. */
    public void release() {
        loads++;
        removeAllViews();
    }
}
