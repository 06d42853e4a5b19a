/*
 * Loads one native express ad through the com.qq.e NativeExpressAD SDK and relays its callbacks to
 * an AuNativeAdListener. load checks that the SDK class is present, builds the NativeExpressAD
 * once with the requested size and the config's unitId, then requests one ad. The SDK then calls
 * this object back. onADLoaded renders the first view, and only onRenderSuccess reports it as
 * loaded. onNoAD, an empty result and a render failure each become an error. Clicks and exposures
 * also go to AdTracker with the config saved in slot.
 */
package com.elvatix.adunion.nativead.platform;

import android.app.Activity;

import com.elvatix.adunion.nativead.loader.NativeAdLoadable;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeAdProvider implements NativeAdLoadable, NativeExpressAD.NativeExpressADListener {

    private AuNativeAdListener listener;
    private NativeExpressADView adView;
    private NativeExpressAD expressAd;

    private AdConfig slot;

    public GdtNativeAdProvider() {
    }

    /**
     * Requests a single ad; does nothing if load has not built expressAd yet.
     */
    public void loadAd() {
        if (expressAd != null) {
            expressAd.loadAD(1);
        }
    }

    @Override
    public void load(Activity activity, AdConfig config, NativeAdSize size, AuNativeAdListener listener) {
        this.listener = listener;
        this.slot = config;

        // Without the SDK on the classpath the listener gets a class-not-found error and no
        // request is made.
        if (ClassUtils.isClassMissing("com.qq.e.ads.nativ.NativeExpressAD")) {
            if (listener != null) {
                listener.onNativeAdError(AdErrorMessages.format("Native", AdErrorMessages.classNotFound("com" +
                        ".qq.e.ads.nativ.NativeExpressAD")));
            }
            return;
        }
        // Full width with automatic height is the default; a given NativeAdSize replaces it with
        // its width and height exactly as they are.
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        if (size != null) {
            adSize = new ADSize(size.getWidth(), size.getHeight());
        }

        // Built only on the first load, so later loads on this provider reuse the first activity,
        // size and unitId and only store the new listener and config.
        if (null == this.expressAd) {
            this.expressAd = new NativeExpressAD(activity, adSize, config.unitId, this);
        }
        this.loadAd();
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (this.listener != null) {
            this.listener.onNativeAdClicked();
            AdTracker.reportClick(slot, "4");
        }
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        if (this.listener != null) {
            this.listener.onNativeAdClosed();
        }
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (this.listener != null) {
            this.listener.onNativeAdExposure();
            AdTracker.reportShow(slot, "4");
        }
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogUtils.debug("GdtNativeExpressAd", "ad size = " + (list == null ? 0 : list.size()));
        // A null or empty list is an error, so the loader can try the next source.
        if (list != null && list.size() > 0) {
            // The previous view is destroyed only once a new non-empty result arrives, just before
            // it is replaced.
            if (this.adView != null) {
                this.adView.destroy();
            }

            this.adView = list.get(0);
            // Loaded is reported from onRenderSuccess, so a view that fails to render is only an
            // error, through onRenderFail.
            this.adView.render();
        } else if (this.listener != null) {
            this.listener.onNativeAdError(AdErrorMessages.format("Native", "no ad filling"));
        }
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onNoAD(AdError adError) {
        if (this.listener == null) {
            return;
        }
        // The SDK's code and message are passed on when present; a null AdError gets a fixed
        // message instead.
        if (adError != null) {
            this.listener.onNativeAdError(AdErrorMessages.format("Native",
                    adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            this.listener.onNativeAdError(AdErrorMessages.format("Native",
                    "未知错误"));
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
        if (this.listener != null) {
            this.listener.onNativeAdError(AdErrorMessages.format("Native",
                    "native ad render fail"));
        }
    }

    /**
     * The only place this provider reports a loaded ad, with the rendered view passed as the
     * template.
     */
    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
        if (this.listener != null) {
            this.listener.onNativeAdLoaded(nativeExpressADView);
        }
    }
}
