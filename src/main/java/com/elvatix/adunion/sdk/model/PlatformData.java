package com.elvatix.adunion.sdk.model;

/**
 * One ad platform of the init config, with the ids its SDK is initialized with.
 */
public class PlatformData {

    public String platformId;
    public String appId;
    public String appKey;

    public PlatformData(String platformId, String appId, String appKey) {
        this.platformId = platformId;
        this.appId = appId;
        this.appKey = appKey;
    }
}
