package com.elvatix.adunion.data.model;

/**
 * One ad source of a position: the platform and the ids its SDK loads with.
 */
public class AdConfig {

    public String platformId;
    public String unitId;
    public String placementId;

    public AdConfig(String platformId, String unitId, String placementId) {
        this.platformId = platformId;
        this.unitId = unitId;
        this.placementId = placementId;
    }

    /**
     * The key under which each factory keeps its adapter: one adapter per platform and unit, so
     * later loads of the unit reuse it and positions on other units of the platform do not.
     */
    public String getPlatformKey() {
        return platformId + ":" + unitId;
    }

    @Override
    public String toString() {
        return "AdConfig{platformId=" + platformId + ", unitId=" + unitId + ", placementId=" + placementId + "}";
    }
}
