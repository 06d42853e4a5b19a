/*
 * Base for walking a position's list of ad configs. Subclasses implement loadAd for a single
 * config and move through the list with loadAdAt or loadNext. They track progress with
 * startLoading and stopLoading. index, retryCount and adCount are shared with subclasses.
 */
package com.elvatix.adunion.strategy;

import android.util.Log;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;

import java.util.List;

public abstract class AdStrategy {

    protected List<AdConfig> adList;
    protected int index = 0;
    protected int retryCount = 0;
    protected AdPositionMeta strategyData;
    protected int adCount = 0;
    protected boolean loading = false;

    public AdStrategy(AdPositionMeta strategy) {
        strategyData = strategy;
        // With a null meta, adList stays null and adCount stays 0, so hasAds is false and loadAdAt
        // does nothing.
        if (null != strategyData) {
            adList = strategyData.configs;
            adCount = adList.size();
        }
    }

    /**
     * index must lie between 0 and adCount minus 1. The parameter shadows the field and does not
     * change it.
     */
    protected void loadAdAt(int index) {
        if (hasAds()) {
            AdConfig adConfig = adList.get(index);
            Log.i("strategy", "index className =" + adConfig + ", index =" + index);
            loadAd(adConfig);
        }
    }

    protected abstract void loadAd(AdConfig adConfig);

    protected boolean hasAds() {
        return (null != adList && !adList.isEmpty());
    }

    /**
     * Moves to the next ad source, wrapping around to the first one.
     */
    protected void loadNext() {
        index++;
        // With adCount 3, index 2 becomes 3 and wraps to 0, so calls cycle 0, 1, 2, 0. With
        // adCount 0, index resets to 0 and loadAdAt skips the load.
        if (index >= adCount) {
            index = 0;
        }
        loadAdAt(index);
    }

    protected void startLoading() {
        loading = true;
    }

    protected void stopLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }
}
