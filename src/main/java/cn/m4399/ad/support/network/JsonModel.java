/*
 * Minimal JsonParser that keeps whatever JSON object it is handed and judges success only by an
 * HTTP status of 200, ignoring the body.
 */
package cn.m4399.ad.support.network;

import androidx.annotation.NonNull;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class JsonModel implements JsonParser {
    private JSONObject mJSON;

    public JSONObject getJson() {
        return mJSON;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.mJSON = jsonObject;
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject jsonObject) {
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    @Override
    @NonNull
    public String toString() {
        return "JsonModel{" +
                "mJSON=" + mJSON +
                '}';
    }
}
