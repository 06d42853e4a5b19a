/*
 * Initializes GDTADManager with the configured appId, passing the application context. It does
 * nothing when that class is not found by name at runtime or when no PlatformData is given.
 */
package com.elvatix.adunion.initsdk.platform;

import android.content.Context;

import com.elvatix.adunion.core.initsdk.base.PlatformInitializer;
import com.elvatix.adunion.sdk.model.PlatformData;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;
import com.qq.e.comm.managers.GDTADManager;

/**
 * Description: GdtInitializer
 */

public class GdtInitializer implements PlatformInitializer {
    private static final String TAG = "GDTInitialize";
    private static final String GDTIDCLASS = "com.qq.e.comm.managers.GDTADManager";

    @Override
    public void initialize(Context context, PlatformData platformData) {
        // The check by class name comes first, so GDTADManager is only referenced when the class
        // is found.
        if (!ClassUtils.isClassMissing(GDTIDCLASS) && platformData != null) {
            LogUtils.debug(TAG, platformData.appId);
            // getApplicationContext is used, so an Activity passed in as context is not what the
            // SDK receives.
            GDTADManager.getInstance().initWith(context.getApplicationContext(), platformData.appId);
        }
    }
}
