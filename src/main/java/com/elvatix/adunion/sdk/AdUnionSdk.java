package com.elvatix.adunion.sdk;

import android.content.Context;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.initsdk.InitializeDispatcher;
import com.elvatix.adunion.sdk.model.PlatformData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry point of the mediation layer. Until init has run, the getters return null and every
 * manager answers that initialization is needed first.
 */
public class AdUnionSdk {

    private static Context context;
    private static AdUnionSdk instance;
    private static InitConfig initConfig;

    private AdUnionSdk() {
    }

    /**
     * Parses the config JSON ({"reportUrl", "platforms": [{"platformId", "appId", "appKey"}],
     * "positions": [{"positionId", "adType", "configs": [{"platformId", "unitId", "placementId"}]}]})
     * and initializes every listed platform. An invalid config throws IllegalArgumentException and
     * leaves the previous state as it was.
     */
    public static void init(Context context, String config) {
        InitConfig parsed;
        try {
            parsed = new InitConfig(new JSONObject(config));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid AdUnion config: " + e.getMessage(), e);
        }
        // The context is set first: the platform initializers read it through getContext().
        AdUnionSdk.context = context.getApplicationContext();
        AdUnionSdk.initConfig = parsed;
        AdUnionSdk.instance = new AdUnionSdk();
        InitializeDispatcher.initAll(parsed.platforms);
    }

    public static Context getContext() {
        return context;
    }

    public static AdUnionSdk getInstance() {
        return instance;
    }

    public static InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * The parsed init config. Platforms are keyed by platform id; positions and their configs
     * keep the config's order.
     */
    public static class InitConfig {

        public final String reportUrl;
        public final Map<String, PlatformData> platforms = new LinkedHashMap<>();
        public final List<AdPositionMeta> positions = new ArrayList<>();

        InitConfig(JSONObject json) throws JSONException {
            reportUrl = json.optString("reportUrl");
            JSONArray platformArray = json.optJSONArray("platforms");
            for (int i = 0; platformArray != null && i < platformArray.length(); i++) {
                JSONObject p = platformArray.getJSONObject(i);
                PlatformData data = new PlatformData(p.optString("platformId"), p.optString("appId"), p.optString("appKey"));
                platforms.put(data.platformId, data);
            }
            JSONArray positionArray = json.optJSONArray("positions");
            for (int i = 0; positionArray != null && i < positionArray.length(); i++) {
                JSONObject position = positionArray.getJSONObject(i);
                List<AdConfig> configs = new ArrayList<>();
                JSONArray configArray = position.optJSONArray("configs");
                for (int j = 0; configArray != null && j < configArray.length(); j++) {
                    JSONObject c = configArray.getJSONObject(j);
                    configs.add(new AdConfig(c.optString("platformId"), c.optString("unitId"), c.optString("placementId")));
                }
                positions.add(new AdPositionMeta(position.optString("positionId"), position.optString("adType"), configs));
            }
        }
    }
}
