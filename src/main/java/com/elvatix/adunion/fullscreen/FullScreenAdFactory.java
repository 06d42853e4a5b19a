package com.elvatix.adunion.fullscreen;

import com.elvatix.adunion.fullscreen.adapter.FullScreenVideoAdapter;
import com.elvatix.adunion.fullscreen.platform.GdtFullScreenAdapter;
import com.elvatix.adunion.fullscreen.platform.TtFullScreenAdapter;
import com.elvatix.adunion.strategy.AdLoader2;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * full screen video ad factory, it creates the adapter of the ad platform named in the ad information
 */
public class FullScreenAdFactory extends AdLoader2<FullScreenVideoAdapter> {

    private final static String TAG = "FullScreenAdFactory";

    /**
     * Maps the config's platformId to an adapter class name; only these two keys can produce an
     * adapter.
     */
    private static Map<String, String> adapterClasses = new HashMap<>();

    static {
        adapterClasses.put("5", TtFullScreenAdapter.class.getName());
        adapterClasses.put("1", GdtFullScreenAdapter.class.getName());
    }

    public static FullScreenAdFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final FullScreenAdFactory INSTANCE = new FullScreenAdFactory();
    }

    private FullScreenAdFactory() {
    }

    /**
     * create the full screen video ad implementation
     */
    public FullScreenVideoAdapter create(AdConfig info) {
        FullScreenVideoAdapter fullScreenVideoAdapter = null;
        try {
            String className = adapterClasses.get(info.platformId);
            // Any exception here is logged and swallowed, leaving the adapter null.
            fullScreenVideoAdapter = instantiate(info.getPlatformKey(), className, FullScreenVideoAdapter.class);

            LogUtils.debug(TAG, "full screen video ad instantiate success");
        } catch (Exception e) {
            LogUtils.error(TAG, "full screen video ad instantiate failed," + e.getMessage());
        }
        return fullScreenVideoAdapter;
    }

}
