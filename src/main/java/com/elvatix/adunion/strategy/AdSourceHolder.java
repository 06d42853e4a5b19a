/*
 * Holds whether one ad source is enabled and its AdConfig; the no-arg constructor leaves enabled
 * false.
 */
package com.elvatix.adunion.strategy;

import com.elvatix.adunion.data.model.AdConfig;

public class AdSourceHolder {

    protected boolean enabled;
    protected AdConfig adData;

    public AdSourceHolder() {
    }

    public AdSourceHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAdData(AdConfig adData) {
        this.adData = adData;
    }
}
