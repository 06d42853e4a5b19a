/*
 * Fires tracking requests at ad report URLs and ignores the answers apart from a debug log.
 * notifyUrl sends a ModelRequest to one URL with a fresh retry policy. notifyWithParams posts a
 * JSON body built from the params. The two list forms call them for every entry of a JSON array,
 * and a null or empty URL is skipped everywhere.
 */
package cn.m4399.ad.advert.tracking;

import android.text.TextUtils;

import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;
import cn.m4399.ad.support.network.JsonModel;
import cn.m4399.ad.support.network.JsonPostRequest;
import cn.m4399.ad.support.network.ModelRequest;

import com.android.volley.DefaultRetryPolicy;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingNotifier {
    /** A policy counts its own retries and timeout, so each request gets a new one. */
    private static DefaultRetryPolicy retryPolicy() {
        // Default timeout and backoff, with up to 3 retries after the first attempt.
        return new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    public static void notifyUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each run of whitespace becomes one %20, so "a b\t c" turns into "a%20b%20c".
        new ModelRequest<>(url.replaceAll("\\s+", "%20"), JsonModel.class,
                new ResultCallback<JsonModel>() {
                    @Override
                    public void onResult(Result<JsonModel> result) {
                        AdLogger.debug("Notify url: %s, %s", url, result);
                    }
                }).send(retryPolicy());
    }

    /**
     * The POST is sent without passing retryPolicy(), unlike notifyUrl.
     */
    public static void notifyWithParams(final String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            JSONObject jsonBody = new JSONObject();
            for (String key : params.keySet()) {
                // Empty keys and keys starting with an upper-case letter are left out, so
                // "appName" is sent and "KEY_BUNDLE_NORMAL_URL" is not; each value goes as a
                // string, a null one as "null".
                if (key.length() > 0 && !Character.isUpperCase(key.charAt(0))) {
                    jsonBody.put(key, String.valueOf(params.get(key)));
                }
            }
            new JsonPostRequest(url.replaceAll("\\s+", "%20"), jsonBody,
                    new ResultCallback<JsonModel>() {
                        @Override
                        public void onResult(Result<JsonModel> result) {
                            AdLogger.debug("Notify via url: %s, %s", url, result);
                        }
                    }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void notifyUrls(JSONArray urls) {
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                // optString gives "" for a missing entry, which notifyUrl then skips.
                notifyUrl(urls.optString(i));
            }
        }
    }

    public static void notifyUrlsWithParams(JSONArray urls, Map<String, String> params) {
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                notifyWithParams(urls.optString(i), params);
            }
        }
    }
}
