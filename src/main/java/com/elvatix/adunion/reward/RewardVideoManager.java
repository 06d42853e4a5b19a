/*
 * Keeps one RewardVideoAd per position id, together with the caller's listener for that id. The ad
 * is built from the position metadata on the first load and reused on later loads. show works from
 * these maps by position id, and a show before any ad exists reports "not ready" straight to the
 * stored listener.
 */
package com.elvatix.adunion.reward;

import android.app.Activity;
import android.util.Log;

import com.elvatix.adunion.strategy.AdManager;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manager class of RewardVideo Ad.
 */
public class RewardVideoManager extends AdManager {
  // position id to reward video ad cache map.
  private Map<String, RewardVideoAd> adCache = new ConcurrentHashMap<>();
  /**
   * A plain HashMap, unlike adCache; load fills it so that show can report failure for a position
   * whose load never produced an ad.
   */
  private Map<String, OnAuRewardVideoAdListener> listeners = new HashMap<>();

  private RewardVideoManager() {
  }

  public static RewardVideoManager getInstance() {
    // The holder class defers creation until the first call, and class initialization runs it only
    // once.
    return SingletonHolder.instance;
  }

  public void show(Activity activity, String positionId) {
    RewardVideoAd rewardVideoAd = adCache.get(positionId);
    if (rewardVideoAd != null) {
      rewardVideoAd.show(activity);
    } else {
      OnAuRewardVideoAdListener listener = listeners.get(positionId);
      if (listener != null) {
        // This path calls the listener directly, without the tracking that RewardVideoCallback
        // performs.
        listener.onVideoAdFailed("AD not ready now!");
      }
    }
  }

  public void load(Activity context, String positionId, OnAuRewardVideoAdListener listener) {
    // Stored before the checks below, so even a rejected load leaves a listener for show to
    // notify.
    listeners.put(positionId, listener);
    // Without an SDK context, no metadata lookup is attempted and nothing is cached.
    if (AdUnionSdk.getContext() == null) {
      if (listener != null) {
        listener.onVideoAdFailed("Mob4399 SDK need initialization first");
      }
      return;
    }

    AdPositionMeta adPositionMeta = AdPositionProvider.getAdPositionMeta("5", positionId);
    Log.i("Adunion_reward_video","positionId = "+positionId+", adPositionMeta = "+adPositionMeta);
    if (adPositionMeta != null) {
      RewardVideoAd rewardVideoAd = adCache.get(positionId);
      // A cached ad keeps the metadata it was built with; later loads for the same id reuse it.
      if (rewardVideoAd == null) {
        rewardVideoAd = new RewardVideoAd(adPositionMeta);
        adCache.put(positionId, rewardVideoAd);
      }
      if (rewardVideoAd != null) {
        rewardVideoAd.load(context, listeners.get(positionId));
      }

    } else if (listener != null) {
      listener.onVideoAdFailed("Can not load ad,please check the posId is correct");
    }
  }

  public boolean isReady(String positionId) {
    RewardVideoAd rewardVideoAd = adCache.get(positionId);
    if (rewardVideoAd != null) {
      return rewardVideoAd.isLoading();
    }
    return false;
  }

  public void release(String positionId) {
    if (positionId == null) {
      return;
    }
    if (null != adCache) {
      adCache.clear();
    }

    if (null != listeners) {
      listeners.clear();
      adCache.remove(positionId);
    }


    if (null != listeners) {
      listeners.remove(positionId);
    }
  }

  private static class SingletonHolder {
    private static final RewardVideoManager instance = new RewardVideoManager();
  }
}
