/*
 * Entry point for splash ads, shared as one lazily created instance. loadSplash checks that the
 * SDK is initialized and that the position id resolves to metadata, then reuses or creates a
 * SplashAdController for that id and asks it to show. Controllers and listeners are both keyed by
 * position id, and removePosition drops both so the next load for that id starts fresh.
 */
package com.elvatix.adunion.splash;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.elvatix.adunion.strategy.AdManager;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;
import com.elvatix.adunion.listener.OnAuSplashAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SplashManager extends AdManager {

    /**
     * Holds one controller per position id across loads; a reused controller keeps the metadata it
     * was built with, even if a later lookup returns different metadata.
     */
    private Map<String, SplashAdController> adControllers = new ConcurrentHashMap<>();

    private Map<String, OnAuSplashAdListener> listeners = new HashMap<>();

    private SplashManager() {

    }

    private static class SingletonHolder {
        private static final SplashManager INSTANCE = new SplashManager();
    }


    public static SplashManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void loadSplash(Activity activity, ViewGroup adContainer, String sdkPosId, OnAuSplashAdListener listener) {
        // Stored before the checks below, so the listener stays in the map even when loading fails
        // early.
        listeners.put(sdkPosId,listener);
        if (AdUnionSdk.getInstance() == null) {
            if (listener != null) {
                listener.onSplashLoadFailed("AcmeAds SDK need initialization first");
            }
            return;
        }
        AdPositionMeta auPosMeta = AdPositionProvider.getAdPositionMeta("2", sdkPosId);
        Log.i("Adunion_splash", "positionId = " + sdkPosId + ", adPositionMeta = " + auPosMeta);
        if (auPosMeta == null) {
            if (listener != null) {
                listener.onSplashLoadFailed("Can not load ad,please check the posId is correct");
            }
            return;
        }
        SplashAdController splashAdController = adControllers.get(sdkPosId);
        if (null == splashAdController) {
            splashAdController = new SplashAdController(auPosMeta);
            adControllers.put(sdkPosId, splashAdController);
        }
        if (null != splashAdController) {
            splashAdController.show(activity, adContainer,listeners.get(sdkPosId));
        }
    }

    public void removePosition(String sdkPosId) {
        if (sdkPosId == null) {
            return;
        }
        if (adControllers != null) {
            adControllers.remove(sdkPosId);
        }
        if (listeners != null) {
            listeners.remove(sdkPosId);
        }
    }
}
