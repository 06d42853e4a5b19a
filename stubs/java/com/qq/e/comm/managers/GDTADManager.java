package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's init entry, which no registry serves here: it keeps
 * the app id it is given.
 */
public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
