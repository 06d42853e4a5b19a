package com.elvatix.adunion.core.initsdk.base;

import android.content.Context;

import com.elvatix.adunion.sdk.model.PlatformData;

/**
 * Starts one ad platform's SDK with the ids of the init config.
 */
public interface PlatformInitializer {

    void initialize(Context context, PlatformData platformData);
}
