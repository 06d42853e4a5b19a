/*
 * Adapts the M4399 VideoAdSingleton to RewardVideoPlatform. load initializes the shared singleton
 * with the unit id and a loader listener that reports loaded or failed. show hands the singleton a
 * display listener whose events go to the callback. After the ad is dismissed, the singleton
 * reloads on the UI thread and a new request is reported.
 */
package com.elvatix.adunion.reward.platform;

import android.app.Activity;

import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdSingleton;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.common.utils.ClassUtils;
import com.elvatix.common.utils.ThreadUtils;

/**
 * Ad platform, adapter class for M4399.
 */
public class M4399RewardVideoAd extends AdPlatformBase {

	/**
	 * Set by any load that passes the class check, so show tests only for null, not whether an ad
	 * has arrived.
	 */
	private VideoAdSingleton adSingleton;

	@Override
	public void show(Activity activity, AdConfig config) {
		if (adSingleton == null) {
			this.callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", "AD not ready now!"));
			return;
		}
		adSingleton.show(activity,
				new VideoAdListener() {
					@Override
					public void onAdClicked() {
						super.onAdClicked();
						callback.onVideoAdClicked();
					}

					@Override
					public void onAdDismissed() {
						super.onAdDismissed();
						callback.onVideoAdClosed();
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adSingleton.load();
								// config here is the placement passed to show and is used only for
								// the request report.
								AdTracker.reportRequest(config, "5");
							}
						});
					}

					@Override
					public void onAdError(String msg) {
						super.onAdError(msg);
						// Errors during display go through the callback's failed path, the same as
						// load failures.
						callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", msg));
					}

					@Override
					public void onAdHided(boolean withinSdk) {
						super.onAdHided(withinSdk);
					}

					@Override
					public void onAdImpressed() {
						super.onAdImpressed();
						callback.onVideoAdShow();
					}

					@Override
					public void onVideoPlayCompleted() {
						super.onVideoPlayCompleted();
						// Play completion is treated as the reward, so the dismiss that follows
						// sends no close report.
						callback.onVideoAdComplete();
					}

					@Override
					public void onVideoPlayStart() {
						super.onVideoPlayStart();
					}

					@Override
					public void onVideoPlayerCreated() {
						super.onVideoPlayerCreated();
					}
				});
	}

	@Override
	public void load(Activity context, AdConfig placement, OnAuRewardVideoAdListener listener) {
		callback.setDelegate(listener);
		callback.setAdData(placement);

		if (ClassUtils.isClassMissing("cn.m4399.ad.api.AdLoader")) {
			callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", AdErrorMessages.classNotFound("cn.m4399.ad.api.AdLoader")));
			return;
		}

		adSingleton = VideoAdSingleton.getInstance();
		AdLoader.Listener loaderListener = new AdLoader.Listener() {
			@Override
			public void onAdLoaded(Advert advert) {
				callback.onVideoAdLoaded();
			}

			@Override
			public void onAdLoadFailed(String msg) {
				callback.onVideoAdFailed(AdErrorMessages.format("Reward Video", msg));
			}
		};
		// Each load builds a fresh prototype from this placement's unitId with a default
		// AdRequest.
		AbsVideoAd.Prototype prototype = new AbsVideoAd.Prototype()
				.withUnitId(placement.unitId)
				.withRequest(new AdRequest());
		adSingleton.initialize(prototype, loaderListener);
	}
}
