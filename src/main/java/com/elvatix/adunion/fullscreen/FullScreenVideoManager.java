/*
 * Keeps one FullScreenVideoLoader and the latest listener per position id, behind a single shared
 * instance. load looks up the position metadata, creates the loader on first use and reuses it
 * afterwards. show and isReady delegate to that loader, and release forgets both entries so the
 * next load starts with a new loader.
 */
package com.elvatix.adunion.fullscreen;

import android.app.Activity;

import com.elvatix.adunion.strategy.AdManager;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;
import com.elvatix.adunion.data.model.AdPositionMeta;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * full screen video manager
 * </p>
 */
public class FullScreenVideoManager extends AdManager {

    private Map<String, FullScreenVideoLoader> loaders = new ConcurrentHashMap<>();
    private Map<String, OnAuFullScreenVideoAdListener> listeners = new HashMap<>();

    private static class InstanceHolder {
        private static final FullScreenVideoManager INSTANCE = new FullScreenVideoManager();
    }

    public static FullScreenVideoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void show(Activity activity, String posId) {
        FullScreenVideoLoader loader = loaders.get(posId);
        if (loader != null) {
            loader.show(activity);
        } else {
            OnAuFullScreenVideoAdListener listener = listeners.get(posId);
            if (listener != null)
                listener.onVideoAdFailed("AD not ready now!");
        }
    }

    public void load(Activity activity, String posId, int orientation, OnAuFullScreenVideoAdListener listener) {
        // Stored before any checks, so a later show for the same id can report failure to this
        // listener even when this load was rejected.
        listeners.put(posId, listener);
        String errorMsg = null;
        if (AdUnionSdk.getInstance() == null) {
            errorMsg = "Mob4399 SDK need initialization first";
        } else {
            AdPositionMeta posMeta = AdPositionProvider.getAdPositionMeta("6", posId);
            if (posMeta != null) {
                FullScreenVideoLoader loaderImpl = loaders.get(posId);
                if (loaderImpl == null) {
                    loaderImpl = new FullScreenVideoLoader(posMeta);
                    loaders.put(posId, loaderImpl);
                }

                if (loaderImpl != null) {
                    // Passes the listener just stored for this id, so a repeat load replaces the
                    // callback target of the reused loader.
                    loaderImpl.load(activity, orientation, listeners.get(posId));
                }
                return;
            } else {
                errorMsg = "Can not load ad,please check the posId is correct";
            }
        }
        //load failed
        if (listener != null) {
            listener.onVideoAdFailed(errorMsg);
        }
    }

    public boolean isReady(String posId) {
        FullScreenVideoLoader loaderImpl = loaders.get(posId);
        // True only while the loader's isLoading() holds; the loader calls startLoading after a
        // successful load and stopLoading on close or failure.
        if (loaderImpl != null)
            return loaderImpl.isLoading();
        else
            return false;
    }

    /**
     * 释放资源
     */
    public void release(String posId) {
        // A null id is ignored. After removal, show for this id finds neither a loader nor a
        // listener and does nothing until load is called again.
        if (posId == null) {
            return;
        }
        if (loaders != null) {
            loaders.remove(posId);
        }
        if (listeners != null) {
            listeners.remove(posId);
        }
    }

}
