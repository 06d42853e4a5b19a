/*
 * Adapts the Mintegral splash SDK to the SplashAdPlatform contract. show creates a handler for the
 * config's placement and unit ids and attaches a labelled button as its logo view. It registers
 * load and show listeners that turn SDK events into OnAuSplashAdListener calls, then starts
 * loadAndShow on the given container. Exposure and click events are also reported to AdTracker.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.elvatix.adunion.ad.splash.base.SplashAdPlatform;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ObjectUtils;

public class MintegralSplashAd implements SplashAdPlatform {

    private final static String TAG = "MintegralSplashAd";

    /**
     * Kept in a field so the handler stays referenced after show returns, while the SDK may still
     * call back; each show replaces it with a new handler.
     */
    private MTGSplashHandler splashHandler;

    @Override
    public void show(final Activity activity, ViewGroup adContainer, final AdConfig adConfig, final OnAuSplashAdListener listener) {

        splashHandler = new MTGSplashHandler(adConfig.placementId, adConfig.unitId);
        splashHandler.setLoadTimeOut(30);
        Button button= new Button(activity);
        button.setText("Mintegral");

        splashHandler.setLogoView(button, 100, 100);

        // A failed load, like a failed show, is reported to the listener, and that is what drives
        // the controller to the next platform.
        splashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
            @Override
            public void onLoadSuccessed(int reqType) {
                LogUtils.debug(TAG, "onLoadSuccessed" + reqType);
            }

            @Override
            public void onLoadFailed(String msg, int reqType) {
                LogUtils.debug(TAG, "onLoadFailed" + msg + reqType);
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashLoadFailed(AdErrorMessages.format("Splash", msg));
                }
            }
        });
        splashHandler.setSplashShowListener(new MTGSplashShowListener() {
            @Override
            public void onShowSuccessed() {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashExposure();
                    // Reporting happens only when a listener exists, so a null listener also
                    // suppresses the show statistic.
                    AdTracker.reportShow(adConfig, "2");
                }
            }

            @Override
            public void onShowFailed(String errorMsg) {
                if (ObjectUtils.isNotNull(listener)) {
                    // A show failure is passed on as a load failure, so the controller counts it
                    // and may move to the next platform.
                    listener.onSplashLoadFailed(AdErrorMessages.format("Splash", errorMsg));
                }
            }

            @Override
            public void onAdTick(long millisLeft) {
                LogUtils.debug(TAG, "====================onAdTick" + millisLeft);
            }

            @Override
            public void onDismiss(int resultCode) {
                // Every result code is treated the same way, as a plain dismissal.
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashDismissed();

                }

            }

            @Override
            public void onAdClicked() {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onSplashClicked();
                    AdTracker.reportClick(adConfig, "2");
                }
            }
        });

        // Called after both listeners are set, so events from this load reach them.
        splashHandler.loadAndShow(adContainer);
    }
}
