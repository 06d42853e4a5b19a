/*
 * Initializes each configured ad platform whose id appears in a fixed whitelist. For each key of
 * the supplied map it asks InitializeFactory for an initializer built from that entry's
 * PlatformData and runs it with the SDK context. Keys outside the whitelist, and entries the
 * factory cannot build, are skipped without any report.
 */
package com.elvatix.adunion.initsdk;

import com.elvatix.adunion.core.initsdk.base.PlatformInitializer;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.sdk.model.PlatformData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: InitializeDispatcher
 */

public class InitializeDispatcher {
    /**
     * A key must be listed here and also mapped in InitializeFactory before anything is
     * initialized for it.
     */
    private static List<String> supportedPlatforms = Arrays.asList(
            "1",
            "3",
            "4",
            "5");

    /**
     * platformDataMap must be non-null, and initializers run in the map's key-set iteration order.
     */
    public static void initAll(Map<String, PlatformData> platformDataMap) {
        Set<String> keys = platformDataMap.keySet();
        for (String key : keys) {
            if (supportedPlatforms.contains(key)) {
                PlatformData platformData = platformDataMap.get(key);
                PlatformInitializer platformInitializer = InitializeFactory.getInstance().createInstance(platformData);
                if (platformInitializer != null) {
                    platformInitializer.initialize(AdUnionSdk.getContext(), platformData);
                }
            }
        }
    }
}
