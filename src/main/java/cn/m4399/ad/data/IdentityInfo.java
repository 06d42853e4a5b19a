package cn.m4399.ad.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.ad.support.NetworkUtils;

import java.util.UUID;

/**
 * The id of this install, made once and kept in preferences. An identity the host provides
 * (setProvider) is used instead while it is set.
 */
public class IdentityInfo {
    private static String sProvider;
    private String mId = "";

    public static void setProvider(String provider) {
        sProvider = provider;
    }

    public void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("m4399ad_identity", Context.MODE_PRIVATE);
        mId = prefs.getString("id", null);
        if (mId == null) {
            mId = UUID.randomUUID().toString();
            prefs.edit().putString("id", mId).apply();
        }
    }

    public String getId() {
        return NetworkUtils.isInvalid(sProvider) ? mId : sProvider;
    }
}
