package cn.m4399.ad.advert.tracking;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a material's tracking URLs for each event, read from the material's JSON:
 * {"tracking": {"11": {"get": [urls], "post": [urls]}, "12": ...}}. "get" URLs are notified as
 * they are, "post" URLs get the event's extras as a JSON body. An event with no entry sends nothing.
 */
public class MaterialTracker implements AdActionCallback, Serializable {
    /**
     * Kept as text because JSONObject is not Serializable and the material travels with its ad.
     */
    private final String mTracking;

    public MaterialTracker(JSONObject material) {
        JSONObject tracking = material.optJSONObject("tracking");
        mTracking = tracking == null ? "{}" : tracking.toString();
    }

    @Override
    public void onEvent(int event, Bundle extra) {
        JSONObject urls;
        try {
            urls = new JSONObject(mTracking).optJSONObject(String.valueOf(event));
        } catch (JSONException e) {
            // The text was written by JSONObject.toString, so it always parses.
            return;
        }
        if (urls == null) {
            return;
        }

        TrackingNotifier.notifyUrls(urls.optJSONArray("get"));

        HashMap<String, String> params = new HashMap<>();
        for (String key : extra.keySet()) {
            params.put(key, String.valueOf(extra.get(key)));
        }
        TrackingNotifier.notifyUrlsWithParams(urls.optJSONArray("post"), params);
    }
}
