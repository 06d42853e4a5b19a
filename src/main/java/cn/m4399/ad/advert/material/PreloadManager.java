package cn.m4399.ad.advert.material;

import android.text.TextUtils;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;
import cn.m4399.ad.support.serialize.SerializableJSONArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads materials ahead of their request into {@link MaterialCache}. Answers of preloads that
 * were running when {@link #clear()} ran are dropped. A code's preload list is saved, and used
 * while the server gives none.
 */
public final class PreloadManager {
    private static final String PREFS_NAME = "m4399ad_preload";
    private static int generation;

    private PreloadManager() {
    }

    /**
     * @return the unit's preloaded ad when its material is ready and of the archetype's channel,
     * else null. A handed-out ad is followed by the next preload.
     */
    public static Advert takePreloadedAd(AdArchetype archetype) {
        String unitId = archetype.getAdUnitId();
        AdMaterial material = MaterialCache.get(unitId);
        String channel = archetype.getChannel();
        if (material == null || !material.isPrepared()
                || (channel != null && !TextUtils.equals(channel, material.getChannel()))) {
            return null;
        }
        MaterialCache.remove(unitId);
        if (archetype.preloadable() && AdManager.getInstance().isVideoAdPreloadable()) {
            preloadNext(archetype);
        }
        return archetype.incubate(material);
    }

    /**
     * Preloads one material for each unit of the code's preload list.
     */
    public static void preload(final String code, final AdRequest request) {
        if (!AdManager.getInstance().isReady()) {
            AdLogger.warn("Preload %s before the SDK is initialized", code);
            return;
        }
        final int started = generation;
        new UnitIdProvider().requestUnitIds(code, new ResultCallback<UnitIdProvider.PreloadListResponse>() {
            @Override
            public void onResult(Result<UnitIdProvider.PreloadListResponse> result) {
                UnitIdProvider.PreloadListResponse list = result.isSuccess() ? result.getData() : restore(code);
                if (list == null || started != generation) {
                    AdLogger.debug("Preload list dropped: %s", result);
                    return;
                }
                if (result.isSuccess()) {
                    list.unitIdList.save(PREFS_NAME, code);
                }
                for (UnitIdProvider.PreloadPrototype prototype : list.getPrototypes()) {
                    prototype.withRequest(request);
                    preloadNext(prototype);
                }
            }
        });
    }

    /**
     * @return the code's preload list as the server last gave it, or null if it never did.
     */
    private static UnitIdProvider.PreloadListResponse restore(String code) {
        SerializableJSONArray saved = SerializableJSONArray.fromPref(PREFS_NAME, code);
        if (saved == null) {
            return null;
        }
        UnitIdProvider.PreloadListResponse list = new UnitIdProvider.PreloadListResponse();
        try {
            list.parse(new JSONObject().put("adpKey", saved));
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    /**
     * Fetches and fills one material for the archetype's unit and keeps it.
     */
    public static void preloadNext(final AdArchetype archetype) {
        final int started = generation;
        new MaterialFetcher().fetch(archetype.transform(), archetype, new ResultCallback<AdMaterial>() {
            @Override
            public void onResult(Result<AdMaterial> result) {
                AdLogger.debug("Preload %s: %s", archetype.getAdUnitId(), result);
                if (result.isSuccess() && started == generation) {
                    MaterialCache.put(archetype.getAdUnitId(), result.getData());
                }
            }
        });
    }

    public static void clear() {
        generation++;
    }
}
