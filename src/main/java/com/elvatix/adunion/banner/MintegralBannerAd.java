/*
 * Drives one banner view from the imported Mintegral SDK, with this object as its banner listener.
 * loadBanner checks the activity and the SDK class, creates the view once, then initialises and
 * loads it. The SDK callbacks forward load, click, close and failure to the caller's listener, and
 * loads and clicks are tracked with AdTracker. The view is reused across loads and freed by
 * release.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.DensityUtils;
import com.elvatix.common.utils.ObjectUtils;
import com.elvatix.common.utils.ThreadUtils;

public class MintegralBannerAd extends BaseBannerAd implements BannerAdListener {

    private MTGBannerView bannerView;
    private Activity activity;
    private OnAuBannerAdListener adListener;

    /**
     * Builds the view only on first use; later loads reuse it with its layout params of 350 by 50
     * dp, converted to pixels.
     */
    private void createBannerView() {
        if (null == bannerView) {
            bannerView = new MTGBannerView(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtils.dip2px(activity, 350.0F),
                    DensityUtils.dip2px(activity, 50.0F)
            );
            bannerView.setLayoutParams(params);
        }
    }

    /**
     * Needs bannerView already set by createBannerView. Each call re-runs init with the config's
     * placement and unit ids and enables the close button. It registers this as listener before
     * load, so the callbacks of this load reach it.
     */
    private void loadAd() {
        bannerView.init(new BannerSize(4, 320, 50),
                adData.placementId, adData.unitId);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(10);
        bannerView.setBannerAdListener(this);
        bannerView.load();
    }

    @Override
    public void release() {
        super.release();
        if (null != bannerView) {
            bannerView.release();
        }
    }

    @Override
    protected void loadBanner(OnAuBannerAdListener adListener) {
        // Null when the activity is collected or finishing, which fails the load below.
        this.activity = getActivity();
        this.adListener = adListener;
        if (null == activity) {
            adListener.onBannerFailed(AdErrorMessages.format("Banner", "Activity is null"));
            return;
        }

        // The class check runs before createBannerView, so a missing class ends in a failure
        // callback instead of view construction.
        if (ClassUtils.isClassMissing("com.mintegral.msdk.out.MTGBannerView")) {
            if (ObjectUtils.isNotNull(adListener)) {
                adListener.onBannerFailed(AdErrorMessages.format("Banner", AdErrorMessages.classNotFound("com.mintegral.msdk.out.MTGBannerView")));
            }
            return;
        }

        createBannerView();
        loadAd();
    }

    @Override
    public void closeFullScreen() {

    }

    @Override
    public void onClick() {
        if (ObjectUtils.isNotNull(adListener)) {
            adListener.onBannerClicked();
            AdTracker.reportClick(adData, "1");
        }
    }

    @Override
    public void onCloseBanner() {
        if (ObjectUtils.isNotNull(adListener)) {
            adListener.onBannerClosed();
        }
    }

    @Override
    public void onLeaveApp() {

    }

    @Override
    public void onLoadFailed(String message) {
        if (ObjectUtils.isNotNull(adListener)) {
            adListener.onBannerFailed(AdErrorMessages.format("Banner", message));
        }
    }

    @Override
    public void onLoadSuccessed() {
        // The view is delivered to the listener on the UI thread via ThreadUtils, together with
        // the load tracking.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ObjectUtils.isNotNull(adListener)) {
                    adListener.onBannerLoaded(bannerView);
                    AdTracker.reportLoaded(adData, "1");
                }
            }
        });

    }

    @Override
    public void onLogImpression() {

    }

    @Override
    public void showFullScreen() {

    }

}
