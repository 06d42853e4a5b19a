/*
 * Creates PlatformInterstitialAd adapters by reflection from an AdConfig. The platform id selects
 * an implementation class name from a static table, and the inherited AdLoader2.instantiate builds
 * the object. The single instance is created lazily and reached through getInstance. Any failure
 * is logged and returned as null, which InterstitialAdapter reports as an unsupported platform.
 */
package com.elvatix.adunion.interstitial;

import com.elvatix.adunion.core.interstitial.base.PlatformInterstitialAd;
import com.elvatix.adunion.interstitial2.GdtInterstitialAdapter;
import com.elvatix.adunion.interstitial2.MintegralInterstitialAdapter;
import com.elvatix.adunion.interstitial2.TouTiaoInterstitialAdapter;
import com.elvatix.adunion.strategy.AdLoader2;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: InterstitialFactory
 */

public class InterstitialFactory extends AdLoader2<PlatformInterstitialAd> {
    private static final String TAG = "InterstitialFactory";
    /**
     * Holds ids "1", "3" and "5"; any other id, including "4", which InitializeFactory does map,
     * gives a null class name.
     */
    private static Map<String, String> platformClassNames = new HashMap<>();

    static {
        platformClassNames.put("1", GdtInterstitialAdapter.class.getName());
        platformClassNames.put("3", MintegralInterstitialAdapter.class.getName());
        platformClassNames.put("5", TouTiaoInterstitialAdapter.class.getName());
    }

    private InterstitialFactory() {
    }

    public static InterstitialFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 媒体广告对象生成
     */

    public PlatformInterstitialAd createAdapter(AdConfig adConfig) {
        PlatformInterstitialAd ads = null;
        try {
            // A null adConfig throws inside this try, is caught below, and yields null.
            String className = platformClassNames.get(adConfig.platformId);
            // Unlike InitializeFactory, the first argument is the config's platform key rather
            // than the class name.
            ads = instantiate(adConfig.getPlatformKey(), className, PlatformInterstitialAd.class);
            LogUtils.debug(TAG, "interstitial ad instantiate success");
        } catch (Exception e) {
            LogUtils.error(TAG, "interstitial ad instantiate failed," + e.getMessage());
        }
        return ads;
    }

    private static class Holder {
        public static final InterstitialFactory INSTANCE = new InterstitialFactory();
    }
}
