package com.mintegral.msdk.out;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.StandInAds;

/**
 * Stand-in for Mintegral's splash handler (com.mintegral.msdk, an ad service that is not rebuilt
 * here): loadAndShow answers later on the main Looper, puts the ad view into the container, counts
 * down on the main Looper and then dismisses; "Skip" dismisses at once.
 */
public class MTGSplashHandler {
    public static final int DISMISS_SKIP = 1;
    public static final int DISMISS_TIME_OVER = 2;
    /** Request type reported by the load callbacks: a load that shows at once. */
    private static final int REQ_TYPE_LOAD_AND_SHOW = 1;
    private static final long COUNTDOWN_MS = 5000;
    private static final long TICK_MS = 1000;

    private final String unitId;
    private long loadTimeOutSeconds = 10;
    private View logo;
    private int logoWidth;
    private int logoHeight;
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;
    private View splashView;
    private boolean dismissed;

    /** The placement id names no more than the unit id does here, so only the unit id is kept. */
    public MTGSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    /** A load that takes longer than this fails. */
    public void setLoadTimeOut(long seconds) {
        loadTimeOutSeconds = seconds;
    }

    /** The app's logo, shown at the bottom of the splash in the given size (pixels). */
    public void setLogoView(View logo, int width, int height) {
        this.logo = logo;
        logoWidth = width;
        logoHeight = height;
    }

    public void setSplashLoadListener(MTGSplashLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setSplashShowListener(MTGSplashShowListener showListener) {
        this.showListener = showListener;
    }

    public void loadAndShow(final ViewGroup container) {
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                String error = StandInAds.isBlank(unitId) ? StandInAds.ERROR_NO_AD_MESSAGE
                        : loadTimeOutSeconds * 1000 < StandInAds.ANSWER_DELAY_MS ? "load timed out" : null;
                if (error != null) {
                    loadListener.onLoadFailed(error, REQ_TYPE_LOAD_AND_SHOW);
                    return;
                }
                loadListener.onLoadSuccessed(REQ_TYPE_LOAD_AND_SHOW);
                show(container);
            }
        });
    }

    private void show(final ViewGroup container) {
        FrameLayout view = StandInAds.adView(container.getContext(), "Mintegral", "Skip", new Runnable() {
            @Override
            public void run() {
                showListener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                dismiss(container, DISMISS_SKIP);
            }
        });
        if (logo != null) {
            view.addView(logo, new FrameLayout.LayoutParams(logoWidth, logoHeight,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        splashView = view;
        dismissed = false;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showListener.onShowSuccessed();
        new Runnable() {
            private long left = COUNTDOWN_MS;

            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                if (left <= 0) {
                    dismiss(container, DISMISS_TIME_OVER);
                    return;
                }
                showListener.onAdTick(left);
                left -= TICK_MS;
                StandInAds.after(TICK_MS, this);
            }
        }.run();
    }

    private void dismiss(ViewGroup container, int resultCode) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        container.removeView(splashView);
        showListener.onDismiss(resultCode);
    }
}
