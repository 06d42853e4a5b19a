/*
 * Initializes MobileAds when that class is present and PlatformData is non-null. It builds fixed
 * AdOptions, an app-type AdMedia keyed by the configured appId, and an empty AdRequest. It then
 * attaches all three to a MobileAds.Initializer built on the application context and starts it.
 */
package com.elvatix.adunion.initsdk.platform;

import android.content.Context;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdPreloadPolicy;

import com.elvatix.adunion.core.initsdk.base.PlatformInitializer;
import com.elvatix.adunion.sdk.model.PlatformData;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.LogUtils;

/**
 * Description: Media4399Initializer
 */

public class Media4399Initializer implements PlatformInitializer {
    private static final String TAG = "Media4399Initialize";
    private static final String MEDIA4399CLASS = "cn.m4399.ad.api.MobileAds";

    @Override
    public void initialize(Context context, PlatformData platformData) {
        if (!ClassUtils.isClassMissing(MEDIA4399CLASS) && platformData != null) {
            LogUtils.debug(TAG, platformData.appId);

            MobileAds.Initializer initializer = new MobileAds.Initializer(context.getApplicationContext());
            // The options are fixed here rather than taken from PlatformData: debugging off, no
            // status bar, video preloading always on, and no network warning.
            AdOptions options = new AdOptions()
                    .debuggable(false)
                    .withStatusBar(false)
                    .withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always)
                    .ifShowNetworkWarning(false);

            // The configured appId serves as the media key, and appKey is not read for this
            // platform.
            AdMedia adMedia = new AdMedia()
                    .withType(AdMedia.Type.App)
                    .withKey(platformData.appId);
            // A default AdRequest with no settings applied.
            AdRequest adRequest = new AdRequest();
            // initialize is called only at the end of the chain, after options, media and request
            // are all attached.
            initializer.withOptions(options)
                    .withMedia(adMedia)
                    .withRequest(adRequest).initialize();
        }
    }
}
