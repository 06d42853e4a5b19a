/*
 * JSONArray that can be built from a field of a JSONObject or from a string stored in
 * SharedPreferences, and saved back there as JSON text. For Java serialization it writes its JSON
 * text as a single string object and rebuilds its elements from that string on read. A lookup that
 * finds nothing or fails returns an empty array from fromJSONObject but null from fromPref.
 */
package cn.m4399.ad.support.serialize;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.AppContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持保存的 JSONArray
 */
public class SerializableJSONArray extends JSONArray implements Serializable {
    private SerializableJSONArray() {
    }

    /**
     * Copies by round-tripping through toString, so it accepts both a JSONArray and its JSON text.
     */
    private SerializableJSONArray(Object json) throws JSONException {
        super(json.toString());
    }

    public static SerializableJSONArray fromJSONObject(JSONObject jsonObject, String key) {
        try {
            JSONArray array = jsonObject.optJSONArray(key);
            if (array != null) {
                return new SerializableJSONArray(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new SerializableJSONArray();
    }

    public static SerializableJSONArray fromPref(String prefsName, String key) {
        try {
            Context context = AppContext.getContext();
            SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // A missing key returns null, and a stored empty string also falls through to null.
            if (!sp.contains(key)) {
                return null;
            }
            String json = sp.getString(key, "");
            if (!TextUtils.isEmpty(json)) {
                return new SerializableJSONArray(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.error("restore serializable json array failed: %s", e.getMessage());
        }

        return null;
    }

    /**
     * JSONArray itself is not Serializable, so the elements are restored from the string written
     * by writeObject; a malformed string leaves the array empty.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        try {
            JSONArray array = new JSONArray((String) in.readObject());

            for (int i = 0; i < array.length(); ++i) {
                put(i, array.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        out.writeObject(toString());
    }

    /**
     * 会覆盖相同 key
     */
    public void save(String prefsName, String key) {
        try {
            Context context = AppContext.getContext();
            // apply writes to disk asynchronously, while the in-memory preferences update at once.
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit().putString(key, this.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.error("Save serializable json array failed: %s", e.getMessage());
        }
    }
}
