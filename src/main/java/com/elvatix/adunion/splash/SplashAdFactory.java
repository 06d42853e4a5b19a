/*
 * Builds splash platform objects from ad configs through one shared, lazily created instance. The
 * config's platformId picks a class name from a static table, and the inherited instantiate call
 * creates that class as a SplashAdPlatform using the config's platform key. Any exception is
 * logged and becomes a null result, which SplashAdController reports as an unsupported platform.
 */
package com.elvatix.adunion.splash;

import com.elvatix.adunion.ad.splash.base.SplashAdPlatform;
import com.elvatix.adunion.ad.splash.platform.GdtSplashAd;
import com.elvatix.adunion.splash.platform.MintegralSplashAd;
import com.elvatix.adunion.splash.platform.ToutiaoSplashAd;
import com.elvatix.adunion.strategy.AdLoader2;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SplashAdFactory extends AdLoader2<SplashAdPlatform> {

    private final static String TAG = "SplashAdFactory";

    // platform id -> implementing class name
    private static Map<String, String> adClassNames = new HashMap<>();

    static {

        // Only these three ids resolve to a class; for any other id, Map.get yields a null class
        // name, which is passed to instantiate.
        adClassNames.put("1", GdtSplashAd.class.getName());
        adClassNames.put("5", ToutiaoSplashAd.class.getName());
        adClassNames.put("3", MintegralSplashAd.class.getName());

    }

    private SplashAdFactory() {
    }

    /**
     * With the holder idiom, the JVM creates the instance the first time getInstance touches this
     * class, and class initialization makes that happen once.
     */
    private static class SingletonHolder {
        public static final SplashAdFactory INSTANCE = new SplashAdFactory();
    }

    public static SplashAdFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public SplashAdPlatform createSplashAd(AdConfig adConfig) {
        SplashAdPlatform splashAdPlatform = null;
        // Catching every exception keeps a broken or absent platform from failing the caller; it
        // shows up only as a null return and an error log.
        try {
            String className = adClassNames.get(adConfig.platformId);
            splashAdPlatform = instantiate(adConfig.getPlatformKey(), className, SplashAdPlatform.class);
            LogUtils.debug(TAG, "splash ad instantiate success");
        } catch (Exception e) {
            LogUtils.error( TAG, "splash ad instantiate failed,"+e.getMessage());
        }
        return splashAdPlatform;
    }
}
