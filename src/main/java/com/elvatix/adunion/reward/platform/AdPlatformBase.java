package com.elvatix.adunion.reward.platform;

import com.elvatix.adunion.reward.api.RewardVideoPlatform;

/**
 * Base of the reward video adapters. Their callback sends the reports; the strategy's own
 * callback does not, so each event is reported once.
 */
public abstract class AdPlatformBase implements RewardVideoPlatform {

    protected RewardVideoCallback callback = new RewardVideoCallback(true);
}
