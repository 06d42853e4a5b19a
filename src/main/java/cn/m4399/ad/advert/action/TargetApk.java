package cn.m4399.ad.advert.action;

import android.content.Context;
import android.os.Bundle;

import cn.m4399.ad.advert.tracking.AdActionCallback;
import cn.m4399.ad.api.MobileAds;

import org.json.JSONObject;

/**
 * Downloads and installs an app through {@link DownloadInstaller}. JSON keys of the app object:
 * "url" (the APK), "icon", "appName", "origin" ("ucenter" ads never use the host's downloader).
 */
public class TargetApk extends TargetUrl {
    private final String mAppName;
    private final String mOrigin;

    /**
     * The shake flag is not read by any caller, so it is not kept.
     */
    public TargetApk(JSONObject appInfo, int shake) {
        this(ACTION_DOWNLOAD_INSTALL, appInfo);
    }

    protected TargetApk(int type, JSONObject appInfo) {
        super(type, appInfo);
        mAppName = appInfo.optString("appName");
        mOrigin = appInfo.optString("origin");
    }

    @Override
    public MobileAds.Native.ActionType getActionType() {
        return MobileAds.Native.ActionType.Download;
    }

    /**
     * The keys DownloadInstaller reads. Keys starting in upper case stay out of tracking posts.
     */
    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_BUNDLE_NORMAL_URL", mUrl);
        bundle.putString("appName", mAppName);
        bundle.putString("origin", mOrigin);
        return bundle;
    }

    @Override
    public void onAction(Context context, AdActionCallback listener) {
        new DownloadInstaller().download(context, toBundle(), listener);
    }
}
