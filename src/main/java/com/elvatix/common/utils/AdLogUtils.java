package com.elvatix.common.utils;

import com.elvatix.adunion.data.model.AdConfig;

/**
 * Log lines for the load strategies: which source loaded, and which failed at which attempt.
 */
public class AdLogUtils {

    private static final String TAG = "AdUnion";

    public static void logLoadSuccess(String tag, AdConfig config) {
        LogUtils.debug(tag, "ad load success, " + config);
    }

    public static void logLoadFailed(String tag, int retryCount, int index, AdConfig config, String msg) {
        LogUtils.error(tag, "ad load failed, retryCount = " + retryCount + ", index = " + index
                + ", " + config + ", msg = " + msg);
    }

    public static void logError(String msg) {
        LogUtils.error(TAG, msg);
    }
}
