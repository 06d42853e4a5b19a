/*
 * Asks the server which ad unit keys to preload for a source unit and turns the answer into
 * placeholder archetypes. requestUnitIds builds the "adplan/keys" URL from the unit id and the
 * media type code. It sends a ModelRequest whose response PreloadListResponse parses. Each key
 * becomes a PreloadPrototype, an archetype whose incubated ads only log a warning when shown or
 * dismissed.
 */
package cn.m4399.ad.advert.material;

import android.app.Activity;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.remote.UrlBuilder;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.ResultCallback;
import cn.m4399.ad.support.network.JsonParser;
import cn.m4399.ad.support.network.ModelRequest;
import cn.m4399.ad.support.serialize.SerializableJSONArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UnitIdProvider {

    private String buildUnitIdUrl(String unitId) {
        // The media type code comes from the AdManager singleton, so it must hold an ad media when
        // this runs.
        return UrlBuilder.build(String.format("adplan/keys?sourceKey=%s&sourceType=%s", unitId, AdManager.getInstance().getAdMedia().getTypeCode()));
    }

    public void requestUnitIds(String unitId, ResultCallback<PreloadListResponse> callback) {
        new ModelRequest<>(buildUnitIdUrl(unitId), PreloadListResponse.class, callback).send();
    }

    public static class PreloadPrototype extends AdArchetype {

        @Override
        public Advert incubate(final AdMaterial ad) {
            return new Advert() {
                @Override
                public void show(Activity activity, AdListener listener) {
                    //unable to show
                    AdLogger.warn("Abstract ad");
                }

                @Override
                public void dismiss() {
                    AdLogger.warn("Abstract ad");
                }
            };
        }

        /**
         * Overridden only to return the subtype, so the call can chain straight after new
         * PreloadPrototype().
         */
        @Override
        public PreloadPrototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }

    public static class PreloadListResponse implements JsonParser {
        final List<PreloadPrototype> prototypes = new ArrayList<>();
        // The list as the server gave it, saved for when it gives none.
        SerializableJSONArray unitIdList;

        public List<PreloadPrototype> getPrototypes() {
            return prototypes;
        }

        @Override
        public void parse(JSONObject response) {
            unitIdList = SerializableJSONArray.fromJSONObject(response, "adpKey");
            JSONArray unitIds = response.optJSONArray("adpKey");
            for (int i = 0; unitIds != null && i < unitIds.length(); i++) {
                try {
                    // At most the first 5 keys become prototypes, while unitIdList above keeps the
                    // whole array.
                    if (i >= 5) {
                        AdLogger.verbose("Only 5 ads can be preloaded");
                        break;
                    }
                    String unitId = unitIds.getString(i);
                    prototypes.add(new PreloadPrototype().withUnitId(unitId));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean isSuccess(int httpCode, JSONObject response) {
            // Needs code 100 and an "adpKey" array, which may be empty; an empty one yields no
            // prototypes.
            return response.optInt("code") == 100 && response.optJSONArray("adpKey") != null;
        }
    }
}
