package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mintegral SDK's entry point (com.mintegral.msdk, an ad service that is not
 * rebuilt here): init keeps the app id and key of the configuration map.
 */
public class MIntegralSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    private String appId;
    private String appKey;

    /** The configuration map that init reads. */
    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        appId = config.get(APP_ID);
        appKey = config.get(APP_KEY);
    }

    public String getAppId() {
        return appId;
    }
}
