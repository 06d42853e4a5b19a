package cn.m4399.ad.support.network;

import org.json.JSONObject;

/**
 * A model that a {@link ModelRequest} fills from the response's JSON.
 */
public interface JsonParser {
    void parse(JSONObject json);

    /**
     * @param json the response body, or null when it is no JSON.
     */
    boolean isSuccess(int httpCode, JSONObject json);
}
