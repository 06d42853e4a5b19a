package cn.m4399.ad.api;

import androidx.annotation.NonNull;

import cn.m4399.ad.support.AppContext;

/**
 * The medium that shows the ads: its type and its key on the ad server.
 */
public class AdMedia {
    private Type mType = Type.App;
    private String mKey;

    public AdMedia withType(Type type) {
        mType = type;
        return this;
    }

    public AdMedia withKey(String key) {
        mKey = key;
        return this;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * The host app's package.
     */
    public String getPkgName() {
        return AppContext.getContext().getPackageName();
    }

    /**
     * The type's code in the server's URLs.
     */
    public int getTypeCode() {
        return mType.code;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdMedia{type=" + mType + ", key='" + mKey + "'}";
    }

    public enum Type {
        App(1);

        final int code;

        Type(int code) {
            this.code = code;
        }
    }
}
