/*
 * Builds the platform-specific native ad loader for one ad config. A static table maps platform id
 * strings to provider class names. create looks up the config's id in that table and passes the
 * class name, the platform key and the NativeAdLoadable interface to the inherited instantiate
 * helper. One shared instance is reached through getInstance.
 */
package com.elvatix.adunion.nativead;

import com.elvatix.adunion.nativead.loader.NativeAdLoadable;
import com.elvatix.adunion.nativead.platform.GdtNativeAdProvider;
import com.elvatix.adunion.nativead.platform.MintegralNativeAdProvider;
import com.elvatix.adunion.nativead.platform.ToutiaoNativeAdProvider;
import com.elvatix.adunion.strategy.AdLoader2;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeAdFactory extends AdLoader2<NativeAdLoadable> {

    private static final String TAG = "NativeAdFactory";

    // platform id -> provider class name
    private static Map<String, String> classNames;

    static {
        classNames = new HashMap<>();
        // Ids "3", "1" and "5" map to the Mintegral, Gdt and Toutiao providers; an id missing from
        // the table gives a null class name.
        classNames.put("3", MintegralNativeAdProvider
                .class.getName());
        classNames.put("1", GdtNativeAdProvider.class.getName());
        classNames.put("5", ToutiaoNativeAdProvider.class.getName());
    }

    private NativeAdFactory() {}

    public static NativeAdFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Any exception from the lookup or instantiation is logged and swallowed, and null is
     * returned; NativeAdLoader treats null as an unsupported platform.
     */
    public NativeAdLoadable create(AdConfig adConfig) {
        NativeAdLoadable adNativeInstance = null;
        try {
            String className = classNames.get(adConfig.platformId);
            adNativeInstance = instantiate(adConfig.getPlatformKey(), className, NativeAdLoadable.class);
            LogUtils.debug(TAG, "native ad instantiate success");
        } catch (Exception e) {
            LogUtils.error(TAG, "native ad instantiate failed," + e.getMessage());
        }
        return adNativeInstance;
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, under its
     * class-initialization lock.
     */
    private static class InstanceHolder {
        public static final NativeAdFactory instance = new NativeAdFactory();
    }

}
