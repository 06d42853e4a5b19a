package cn.m4399.ad.data;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one ad request, in the order they were put.
 */
public class AdRequestData {
    private final Map<String, String> mParams = new LinkedHashMap<>();

    /**
     * A null value removes the parameter.
     */
    public AdRequestData put(String key, String value) {
        if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return this;
    }

    public void setChannel(String channel) {
        put("channel", channel);
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdRequestData" + mParams;
    }
}
