/*
 * Parses an ad response into a list of AdMaterial objects, one per entry of the "ads" array, each
 * built by the AdFactory for that entry's "channel". isSuccess decides whether a response is
 * accepted. parse then appends to the list, which getMaterials returns directly rather than as a
 * copy.
 */
package cn.m4399.ad.advert.material;

import androidx.annotation.NonNull;

import cn.m4399.ad.advert.AdFactory;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.network.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link MaterialProvider} represents all received ad materials.
 */
public class MaterialProvider implements JsonParser {
    private final List<AdMaterial> materials = new ArrayList<>();

    public List<AdMaterial> getMaterials() {
        return materials;
    }

    private AdMaterial createMaterial(JSONObject source) {
        // Entries without a "channel" go to the "4399" factory.
        AdFactory factory = AdFactory.fromChannel(source.optString("channel", "4399"));
        AdLogger.debug("======> use MaterialFactory: %s", factory.channel);
        return factory.newMaterial(source);
    }

    @Override
    public void parse(JSONObject data) {
        JSONArray ads = data.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            AdMaterial material = createMaterial(ads.optJSONObject(i));
            materials.add(material);
        }
    }

    @Override
    public boolean isSuccess(int httpCode, JSONObject rawResult) {
        // Accepted only with code 100 and at least one ad, so an empty "ads" array counts as
        // failure.
        if (rawResult.optInt("code") == 100) {
            JSONArray ads = rawResult.optJSONArray("ads");
            return ads != null && ads.length() > 0;
        }
        return false;
    }

    /**
     * Assumes at least one material was parsed; on an empty list get(0) throws
     * IndexOutOfBoundsException.
     */
    AdMaterial getFirstMaterial() {
        return materials.get(0);
    }

    @NonNull
    @Override
    public String toString() {
        return "MaterialProvider{" +
                "materials=" + materials +
                '}';
    }
}
