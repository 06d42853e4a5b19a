/*
 * Entry point for native ads by position id. It checks that the SDK has an init config, then looks
 * up the position's metadata. It keeps one NativeAdLoader per position id, so repeated loads reuse
 * that loader's strategy state. The listener from the latest call for each position is stored and
 * handed to the loader. Failures found before a loader is reached go straight to the given
 * listener.
 */
package com.elvatix.adunion.nativead;

import android.app.Activity;
import android.util.Log;

import com.elvatix.adunion.strategy.AdManager;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdManager extends AdManager {
    /**
     * Both maps are keyed by position id; removePosition clears the entries for one id from both.
     */
    private Map<String, NativeAdLoader> loaders;
    private Map<String, AuNativeAdListener> listeners;

    public NativeAdManager() {
        loaders = new ConcurrentHashMap<>();
        listeners = new HashMap<>();
    }

    public static NativeAdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void loadAd(Activity activity, String positionId, NativeAdSize nativeAdSize, AuNativeAdListener listener) {
        // Stored before any check, so even a failed call replaces the listener kept for this
        // position.
        this.listeners.put(positionId, listener);
        String message = null;
        if (AdUnionSdk.getInitConfig() == null) {
            message = "Mob4399 SDK need initialization first";
        } else {
            // Null metadata means the position id is unknown for this ad type, which leads to the
            // error message below.
            AdPositionMeta adPositionMeta = AdPositionProvider.getAdPositionMeta("4", positionId);
            Log.i("Adunion_native_ad", "positionId = " + positionId + ", adPositionMeta = " + adPositionMeta);
            if (adPositionMeta != null) {
                NativeAdLoader loader = this.loaders.get(positionId);
                if (loader == null) {
                    loader = new NativeAdLoader(adPositionMeta);
                    this.loaders.put(positionId, loader);
                }
                if (loader != null) {
                    // Passes the listener just stored for this position, so it is the one given in
                    // this call.
                    loader.loadAd(activity, nativeAdSize, this.listeners.get(positionId));
                }
                return;
            } else {
                message = "Can not load ad,please check the posId is correct";
            }
        }

        // Reached only when the SDK has no init config or the position has no metadata.
        if (listener != null) {
            listener.onNativeAdError(message);
        }
    }

    /**
     * A null id returns early, which also keeps ConcurrentHashMap.remove from throwing
     * NullPointerException.
     */
    public void removePosition(String positionId) {
        if (null == positionId) {
            return;
        } else {
            if (this.loaders != null) {
                this.loaders.remove(positionId);
            }
            if (this.listeners != null) {
                this.listeners.remove(positionId);
            }
        }
    }

    private static class InstanceHolder {

        private static final NativeAdManager instance = new NativeAdManager();
    }

}
