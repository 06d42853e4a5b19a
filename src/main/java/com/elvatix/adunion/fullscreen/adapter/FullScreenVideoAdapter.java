package com.elvatix.adunion.fullscreen.adapter;

import android.app.Activity;

import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.data.model.AdConfig;

/**
 * full screen video bridge interface, all full screen video ad adapter must implement this interface method
 */
public interface FullScreenVideoAdapter {

    /**
     * Shows the ad from the last load(); the shown implementations report "not ready" through
     * their listener when nothing is loaded.
     */
    void show(Activity activity, AdConfig adConfig);

    /**
     * the proxy interface of entering the full-screen video ad
     *
     * @param activity     current context
     * @param adConfig     ad config info structure
     * @param orientation  video screen orientation
     * @param listener     callback listener
     */
    void load(Activity activity, AdConfig adConfig, int orientation, OnAuFullScreenVideoAdListener listener);

}
