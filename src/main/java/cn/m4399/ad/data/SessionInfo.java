package cn.m4399.ad.data;

import android.content.Context;

import java.util.UUID;

/**
 * The id of this run of the app; a new one at each init.
 */
public class SessionInfo {
    private String mId = "";

    public void init(Context context) {
        mId = UUID.randomUUID().toString();
    }

    public String getId() {
        return mId;
    }
}
