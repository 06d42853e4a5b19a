/*
 * The contract each ad SDK adapter implements: load fetches an ad for a placement and reports
 * through the listener, and show displays it.
 */
package com.elvatix.adunion.reward.api;

import android.app.Activity;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;

public interface RewardVideoPlatform {

  void load(Activity activity,AdConfig placement, OnAuRewardVideoAdListener listener);

  void show(Activity activity, AdConfig placement);
}
