package com.elvatix.adunion.data.model;

import java.util.List;

/**
 * An ad position of the init config, with its ad sources in config order.
 */
public class AdPositionMeta {

    public String positionId;
    public String adType;
    public List<AdConfig> configs;

    public AdPositionMeta(String positionId, String adType, List<AdConfig> configs) {
        this.positionId = positionId;
        this.adType = adType;
        this.configs = configs;
    }
}
