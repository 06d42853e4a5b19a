/*
 * Initializes MIntegralSDK when its class is present at runtime. It builds the SDK's configuration
 * map from the configured appId and appKey and passes that map, with the given context, to init.
 */
package com.elvatix.adunion.initsdk.platform;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.elvatix.adunion.core.initsdk.base.PlatformInitializer;
import com.elvatix.adunion.sdk.model.PlatformData;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;

import java.util.Map;

/**
 * Description: MobvistaInitializer
 */

public class MobvistaInitializer implements PlatformInitializer {
    private static final String TAG = "MobvistaInitialize";
    private static final String MEDIA_MOBVISTA_CLASS = "com.mintegral.msdk.MIntegralSDK";

    @Override
    public void initialize(Context context, PlatformData platformData) {
        // Returns before any MIntegral class is touched when the class is missing.
        if (ClassUtils.isClassMissing(MEDIA_MOBVISTA_CLASS)) {
            return;
        }
        // platformData must be non-null here because it is dereferenced without a check.
        LogUtils.debug(TAG, platformData.appId);

        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        // Both appId and appKey are required; the SDK turns them into the map that init consumes.
        Map<String, String> map = sdk.getMTGConfigurationMap(platformData.appId, platformData.appKey);
        // The context is passed as given, not converted to the application context.
        sdk.init(map, context);
    }
}
