package com.elvatix.adunion.reward;

import com.elvatix.adunion.reward.api.RewardVideoPlatform;
import com.elvatix.adunion.reward.platform.GdtRewardVideoAd;
import com.elvatix.adunion.reward.platform.M4399RewardVideoAd;
import com.elvatix.adunion.reward.platform.MintegralRewardVideoAd;
import com.elvatix.adunion.reward.platform.TouTiaoRewardVideoAd;
import com.elvatix.adunion.strategy.AdLoader2;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * RewardVideo Ad Loader, load specific AdPlatform according to the config's platformId.
 */
public class RewardVideoLoader extends AdLoader2<RewardVideoPlatform> {

  private static final String TAG = "RewardVideoLoader";

  /**
   * Maps AdConfig.platformId to the adapter class name handed to instantiate. Any other
   * platformId looks up a null name.
   */
  private static Map<String, String> classNames = new HashMap<>();

  static {
    classNames.put("3", MintegralRewardVideoAd.class.getName());
    classNames.put("1", GdtRewardVideoAd.class.getName());
    classNames.put("4", M4399RewardVideoAd.class.getName());
    classNames.put("5", TouTiaoRewardVideoAd.class.getName());
  }

  private RewardVideoLoader() {
  }

  public static RewardVideoLoader getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * Returns null whenever instantiation throws, including on a null placement. RewardVideoAd
   * treats null as no platform for this platformId.
   */
  public RewardVideoPlatform createAd(AdConfig placement) {
    RewardVideoPlatform ad = null;
    try {
      String className = classNames.get(placement.platformId);
      ad = instantiate(placement.getPlatformKey(), className, RewardVideoPlatform.class);
      LogUtils.debug(TAG, "reward video ad instantiate success");
    } catch (Exception e) {
      LogUtils.error(TAG, "reward video ad instantiate failed," + e.getMessage());
    }
    return ad;
  }

  /**
   * Holder idiom: the loader is created lazily and thread-safely on first use.
   */
  private static class SingletonHolder {
    public static final RewardVideoLoader instance = new RewardVideoLoader();
  }
}
