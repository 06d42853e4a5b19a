/*
 * Builds PlatformInitializer objects by reflection from a platform id. A static table maps each id
 * to an implementation class name, and the instantiate helper inherited from AdLoader2 does the
 * building. The single instance is created lazily and reached through getInstance, and
 * InitializeDispatcher is its caller here. Failures are logged and come back as a null result
 * instead of being thrown.
 */
package com.elvatix.adunion.initsdk;

import com.elvatix.adunion.core.initsdk.base.PlatformInitializer;
import com.elvatix.adunion.initsdk.platform.GdtInitializer;
import com.elvatix.adunion.initsdk.platform.Media4399Initializer;
import com.elvatix.adunion.initsdk.platform.MobvistaInitializer;
import com.elvatix.adunion.initsdk.platform.TouTiaoInitializer;
import com.elvatix.adunion.sdk.model.PlatformData;
import com.elvatix.adunion.strategy.AdLoader2;
import com.elvatix.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: InitializeFactory
 */

public class InitializeFactory extends AdLoader2<PlatformInitializer> {
    /**
     * Filled once in the static block below; an id with no entry gives a null class name.
     */
    private static Map<String, String> platformClassNames = new HashMap<>();

    static {
        platformClassNames.put("1", GdtInitializer.class.getName());
        platformClassNames.put("3", MobvistaInitializer.class.getName());
        platformClassNames.put("4", Media4399Initializer.class.getName());
        platformClassNames.put("5", TouTiaoInitializer.class.getName());
    }

    /**
     * Private so that Holder.INSTANCE is the only instance.
     */
    private InitializeFactory() {
    }

    /**
     * Holder is only initialized on the first call, so the instance is created lazily under the
     * JVM's class-initialization locking.
     */
    public static InitializeFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 通过反射 生成对应的媒体对象
     *
     * @param platformData 平台媒体数据配置
     */
    public PlatformInitializer createInstance(PlatformData platformData) {
        // A null config yields null before any table lookup.
        if (platformData == null) {
            return null;
        }
        PlatformInitializer platformInitializer = null;
        try {
            // An unknown platformId leaves className null, and it is still passed on; whatever
            // instantiate does with it, any Exception is caught below.
            String className = platformClassNames.get(platformData.platformId);
            // One initializer per class name.
            platformInitializer = instantiate(className, className, PlatformInitializer.class);
            LogUtils.debug("InitializeFactory", "InitializeSDK instantiate success");
        } catch (Exception e) {
            // Every Exception is swallowed here, so callers must test the result for null instead
            // of handling errors.
            LogUtils.error("InitializeFactory", "InitializeSDK instantiate failed," + e.getMessage());
        }
        return platformInitializer;
    }

    private static class Holder {
        public static final InitializeFactory INSTANCE = new InitializeFactory();
    }
}
