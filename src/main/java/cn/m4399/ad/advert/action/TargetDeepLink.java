package cn.m4399.ad.advert.action;

import android.content.Context;

import cn.m4399.ad.advert.tracking.AdActionCallback;
import cn.m4399.ad.api.MobileAds;

import org.json.JSONObject;

/**
 * Opens the app behind a deep link. When no app takes the link, the web URL opens instead: in
 * the SDK for type 3, outside for type 4. JSON keys of the app object: "deepLink", "url", "icon".
 */
public class TargetDeepLink extends TargetUrl {
    private final String mDeepLink;

    /**
     * The shake flag is not read by any caller, so it is not kept.
     */
    public TargetDeepLink(int type, JSONObject appInfo, int shake) {
        super(type, appInfo);
        mDeepLink = appInfo.optString("deepLink");
    }

    @Override
    public MobileAds.Native.ActionType getActionType() {
        return MobileAds.Native.ActionType.DeepLink;
    }

    @Override
    public void onAction(Context context, AdActionCallback listener) {
        if (!viewApp(mDeepLink)) {
            super.onAction(context, listener);
        }
    }
}
