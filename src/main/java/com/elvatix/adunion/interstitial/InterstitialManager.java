/*
 * Entry point for interstitial ads by position id. It keeps one InterstitialAdapter per position,
 * created on the first load from the metadata that AdPositionProvider returns for the fixed id
 * "3", and it remembers the caller's listener per position. loadAd needs AdUnionSdk to have a
 * context, showAd delegates to the stored adapter, and destroyAd destroys the adapter and forgets
 * both entries. The instance is created lazily through getInstance.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;
import android.util.Log;

import com.elvatix.adunion.strategy.AdManager;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: InterstitialManager
 */

public class InterstitialManager extends AdManager {

    /**
     * A ConcurrentHashMap, so a null positionId throws when it is looked up here.
     */
    private Map<String, InterstitialAdapter> adapters = new ConcurrentHashMap<>();
    /**
     * Keys are held weakly, so an entry can vanish once its positionId string is no longer
     * referenced elsewhere, and get then returns null.
     */
    private WeakHashMap<String, OnAuInterstitialAdListener> listeners = new WeakHashMap<>();

    public static InterstitialManager getInstance() {
        return Holder.INSTANCE;
    }

    public void loadAd(Activity activity, String positionId, OnAuInterstitialAdListener listener) {
        // Stored before any check, so showAd can still report to this listener after an early
        // failure here.
        listeners.put(positionId, listener);
        if (AdUnionSdk.getContext() == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed("Mob4399 SDK need initialization first");
            }
            return;
        }

        // Metadata is looked up under the fixed id "3" and the caller's positionId, and null means
        // the position is not configured.
        AdPositionMeta adPositionMeta = AdPositionProvider.getAdPositionMeta("3", positionId);
        Log.i("Adunion_interstitial", "positionId = " + positionId + ", adPositionMeta = " + adPositionMeta);
        if (adPositionMeta == null) {
            if (listener != null) {
                listener.onInterstitialLoadFailed("Can not load ad,please check the posId is correct");
            }
            return;
        }
        // An existing adapter is reused with its index and retry state, and its metadata is only
        // read when it is first created.
        InterstitialAdapter adapter = adapters.get(positionId);
        if (adapter == null) {
            adapter = new InterstitialAdapter(adPositionMeta);
            adapters.put(positionId, adapter);
        }

        if (adapter != null) {
            // Passes the listener read back from the weak map, not the parameter itself.
            adapter.loadAd(activity, listeners.get(positionId));
        }
    }

    public void showAd(String positionId) {
        // Any adapter ever loaded answers here, even if its last load failed, and the adapter then
        // reports for itself.
        InterstitialAdapter adapter = adapters.get(positionId);
        if (adapter != null) {
            adapter.showAd();
            return;
        }
        OnAuInterstitialAdListener listener = listeners.get(positionId);
        if (listener != null) {
            listener.onInterstitialLoadFailed("AD not ready now!");
        }

    }

    /**
     * Returns early on null, because the ConcurrentHashMap would throw on a null key.
     */
    public void destroyAd(String positionId) {
        if (positionId == null) {
            return;
        }

        if (adapters != null) {
            if (adapters.get(positionId) != null) {
                adapters.get(positionId).destroy();
                adapters.remove(positionId);
            }
        }

        if (listeners != null) {
            listeners.remove(positionId);
        }
    }

    private static class Holder {
        private static final InterstitialManager INSTANCE = new InterstitialManager();
    }
}
