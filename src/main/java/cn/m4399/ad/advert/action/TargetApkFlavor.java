package cn.m4399.ad.advert.action;

import android.content.Context;
import android.text.TextUtils;

import cn.m4399.ad.advert.tracking.AdActionCallback;

import org.json.JSONObject;

/**
 * Type 5: asks for the app through its download page, in the SDK, when the app object names one
 * ("pageUrl"); otherwise downloads it like type 6. Other keys as {@link TargetApk}.
 */
public class TargetApkFlavor extends TargetApk {
    private final String mPageUrl;

    /**
     * The shake flag is not read by any caller, so it is not kept.
     */
    public TargetApkFlavor(JSONObject appInfo, int shake) {
        super(ACTION_REQUEST_DOWNLOAD_INSTALL, appInfo);
        mPageUrl = appInfo.optString("pageUrl");
    }

    @Override
    public void onAction(Context context, AdActionCallback listener) {
        if (TextUtils.isEmpty(mPageUrl)) {
            super.onAction(context, listener);
        } else {
            viewInside(context, mPageUrl);
        }
    }
}
