/*
 * Serves ads for an ad unit, from a preloaded ad when PreloadManager has one, otherwise by
 * fetching a material and letting the archetype turn it into an Advert. loadAd and loadAdIfAllowed
 * both validate first and report problems through the listener. loadAdIfAllowed also enforces a
 * 2-second pause between requests for the same unit, tracked in a static field shared by all
 * loaders, and can be limited to preloaded ads. A network fetch keeps the listener and archetype
 * in fields until its result arrives, then reset clears them.
 */
package cn.m4399.ad.advert.material;

import android.text.TextUtils;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdPrototype;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.NetworkUtils;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;
import cn.m4399.ad.support.ResourceUtils;

public class MaterialAdLoader {

    private AdLoader.Listener listener;
    private AdArchetype archetype;
    /**
     * Last request that passed validation in loadAdIfAllowed, for any loader; loadAd neither reads
     * nor sets it.
     */
    private static LatestRequest latestRequest;

    public MaterialAdLoader() {
    }

    public static Advert createPreloadedAd(final AdArchetype archetype) {
        return PreloadManager.takePreloadedAd(archetype);
    }

    public static void preloadAd(final String code, final AdRequest request) {
        PreloadManager.preload(code, request);
    }

    /**
     * True unless the last recorded request was for the same unit less than 2000 ms ago; a repeat
     * for unit A after 1500 ms is refused, while one for unit B at that moment passes.
     */
    private boolean hasCooledDown(String unitId) {
        return latestRequest == null
                || !latestRequest.adUnitId.equals(unitId)
                || System.currentTimeMillis() - latestRequest.requestTime >= 2000;
    }

    /**
     * Checks in a fixed order and returns the first failure: SDK not ready (16), empty unit id
     * (15), no network (199); callers pass only the message on to the listener.
     */
    private Result<Void> validateRequest(String unitId) {
        if (!AdManager.getInstance().isReady()) {
            return new Result<>(16, false,
                    R.string.m4399ad_error_not_initialed);
        } else if (TextUtils.isEmpty(unitId)) {
            return new Result<>(15, false,
                    R.string.m4399ad_error_ad_unit_null);
        } else if (!NetworkUtils.isNetworkAvailable()) {
            return new Result<>(199, false,
                    R.string.m4399ad_error_no_network);
        }

        return Result.OK;
    }

    public static void clearPreloads() {
        PreloadManager.clear();
    }

    public void reset() {
        archetype = null;
        listener = null;
    }

    /**
     * Load one available {@link AdMaterial}, then hand the incubated ad to the listener.
     */
    private void fetchMaterial() {
        // Each fetch answers the listener and archetype it started with, even if another load
        // on this loader replaces the fields before it returns.
        final AdLoader.Listener listener = this.listener;
        final AdArchetype archetype = this.archetype;
        new MaterialFetcher().fetch(archetype.transform(), archetype, new ResultCallback<AdMaterial>() {
            @Override
            public void onResult(Result<AdMaterial> result) {
                if (result.isSuccess()) {
                    if (archetype != null) {
                        AdMaterial material = result.getData();
                        // Channel should be verified
                        String channel = archetype.getChannel();
                        // An archetype with no channel accepts any material; with one, a material
                        // from another channel fails the load and nothing is incubated.
                        if (channel != null && !TextUtils.equals(channel, material.getChannel())) {
                            if (listener != null) {
                                listener.onAdLoadFailed(ResourceUtils.getString(R.string.m4399ad_error_channel_not_matched));
                            }
                            return;
                        }
                        Advert adInstance = archetype.incubate(material);
                        // With no listener to take it, the new ad is dismissed at once.
                        if (listener != null) {
                            listener.onAdLoaded(adInstance);
                        } else {
                            adInstance.dismiss();
                        }
                        // After a successful network load, and when both the archetype and the
                        // global setting allow it, PreloadManager is asked to preload the next ad
                        // for this archetype.
                        if (archetype.preloadable() && AdManager.getInstance().isVideoAdPreloadable()) {
                            PreloadManager.preloadNext(archetype);
                        }
                    }
                } else if (listener != null) {
                    // Code 103 gets the SDK's own "no material" text; other failures pass the
                    // result's message through.
                    if (result.getCode() == 103) {
                        listener.onAdLoadFailed(ResourceUtils.getString(R.string.m4399ad_error_no_ad_material));
                    } else {
                        listener.onAdLoadFailed(result.getMessage());
                    }
                }
                // Runs after success and failure alike, so the loader's fields are cleared
                // whatever the outcome.
                reset();
            }
        });
    }

    /**
     * Has no cool-down and doesn't record the request. The listener must not be null, since
     * validation failures and preloaded ads are reported straight to it.
     */
    public void loadAd(AdPrototype prototype, AdLoader.Listener listener) {
        AdArchetype archetype = (AdArchetype) prototype;
        Result<Void> validation = validateRequest(archetype.getAdUnitId());
        if (!validation.isSuccess()) {
            listener.onAdLoadFailed(validation.getMessage());
            return;
        }

        // Use preloaded ad first.
        Advert preloadAd = createPreloadedAd(archetype);
        AdLogger.debug("=========> Having valid Preloaded ad %s? %s", archetype.getAdUnitId(), preloadAd != null);
        if (preloadAd != null) {
            listener.onAdLoaded(preloadAd);
            return;
        }

        // Material initiation
        this.listener = listener;
        this.archetype = archetype;
        fetchMaterial();
    }

    /**
     * With byLoader true only a preloaded ad is served, and its absence fails with the "no
     * preloaded ad" message; false falls back to a network fetch. The do-while(false) lets each
     * check break out to the single failure call below.
     */
    public void loadAdIfAllowed(AdPrototype prototype, AdLoader.Listener listener, boolean byLoader) {
        String errorMsg;
        AdArchetype archetype = (AdArchetype) prototype;
        do {
            if (!hasCooledDown(archetype.getAdUnitId())) {
                errorMsg = ResourceUtils.getString(R.string.m4399ad_error_request_not_cool_down);
                break;
            }
            Result<Void> validation = validateRequest(archetype.getAdUnitId());
            if (!validation.isSuccess()) {
                errorMsg = validation.getMessage();
                break;
            }

            // Reset latest ad loaded at.
            Advert preloadAd = createPreloadedAd(archetype);
            // Recorded after validation but before the outcome is known, so a preloaded hit or a
            // no-preload failure also starts the 2-second cool-down.
            latestRequest = new LatestRequest(archetype.getAdUnitId());
            AdLogger.debug("=========> Having valid Preloaded ad %s? %s", archetype.getAdUnitId(), preloadAd != null);
            if (preloadAd != null) {
                listener.onAdLoaded(preloadAd);
            } else if (!byLoader){
                this.listener = listener;
                this.archetype = archetype;
                fetchMaterial();
            } else {
                listener.onAdLoadFailed(ResourceUtils.getString(R.string.m4399ad_error_no_preloaded_ad));
            }
            return;
        } while (false);

        listener.onAdLoadFailed(errorMsg);
    }

    /**
     * Unit id and wall-clock time of the last allowed request; toString shows the elapsed time
     * rather than the stamp.
     */
    private static final class LatestRequest {
        private final String adUnitId;
        private final long requestTime;

        LatestRequest(String unitId) {
            adUnitId = unitId;
            requestTime = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "LatestRequest{" +
                    "adUnitId='" + adUnitId + '\'' +
                    ", elapsedMs=" + (System.currentTimeMillis() - requestTime) +
                    '}';
        }
    }
}
