/*
 * Wraps one unified banner view from the imported qq ad SDK, with this object registered as the
 * view's listener. loadBanner checks the activity and that the SDK class exists, then builds a
 * fresh view and starts a load. The SDK calls back into this class, which forwards load, click,
 * close and failure to the caller's listener and records loads and clicks through AdTracker. The
 * activity, view and listener fields are shared between the load path and these callbacks.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ObjectUtils;
import com.elvatix.common.utils.ThreadUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GdtBannerAd extends BaseBannerAd implements UnifiedBannerADListener {

    /**
     * Copy of the live activity taken at load time; createBannerView builds the view from it.
     */
    private Activity activity;
    private UnifiedBannerView bannerView = null;
    private OnAuBannerAdListener adListener;

    /**
     * The new view is also kept in bannerView, so the callbacks and release reach the same
     * instance.
     */
    private UnifiedBannerView createBannerView() {
        // A previous view is destroyed, and removed first if it is still attached.
        if (null != bannerView) {
            if (null != bannerView.getParent()) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(activity, adData.unitId, this);
        bannerView.setRefresh(0); //关闭自动刷新
        return bannerView;
    }

    @Override
    protected void loadBanner(OnAuBannerAdListener adListener) {
        // getActivity returns null for a collected or finishing activity, and that fails the load
        // here.
        activity = getActivity();
        this.adListener = adListener;
        if (null == activity) {
            adListener.onBannerFailed(AdErrorMessages.format("Banner", "Activity is null"));
            return;
        }

        // When the named SDK class is reported missing, failure is reported before any view is
        // constructed.
        if (ClassUtils.isClassMissing("com.qq.e.ads.banner2.UnifiedBannerView")) {
            if (ObjectUtils.isNotNull(adListener)) {
                adListener.onBannerFailed(AdErrorMessages.format("Banner", AdErrorMessages.classNotFound("com.qq.e.ads.banner2.UnifiedBannerView")));
            }
            return;
        }

        createBannerView().loadAD();
    }

    @Override
    public void release() {
        super.release();
        if (null != bannerView) {
            bannerView.destroy();
        }
    }



    @Override
    public void onADClicked() {
        if (ObjectUtils.isNotNull(adListener)) {
            adListener.onBannerClicked();
            AdTracker.reportClick(adData, "1");
        }
    }

    @Override
    public void onADCloseOverlay() {

    }

    @Override
    public void onADClosed() {
        if (ObjectUtils.isNotNull(adListener)) {
            adListener.onBannerClosed();
        }
    }

    @Override
    public void onADExposure() {
        LogUtils.debug("GDT", "onADExposure");
    }

    @Override
    public void onADLeftApplication() {
        // Leaving the app counts as a click, with the same listener call and tracking as
        // onADClicked.
        if (ObjectUtils.isNotNull(adListener)) {
            adListener.onBannerClicked();
            AdTracker.reportClick(adData, "1");
        }
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADReceive() {
        // The loaded view reaches the listener through ThreadUtils.runOnUiThread, so
        // onBannerLoaded runs on the UI thread.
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
    public void onNoAD(AdError adError) {
        // A null error is dropped, so no failure callback reaches the listener in that case.
        if (null == adError) {
            return;
        }
        if (ObjectUtils.isNotNull(adListener)) {
            adListener.onBannerFailed(AdErrorMessages.format("Banner", adError.getErrorCode(), adError.getErrorMsg()));
        }
    }
}
