package cn.m4399.ad.advert.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdAction;
import cn.m4399.ad.advert.tracking.AdActionCallback;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.AppContext;

import org.json.JSONObject;

/**
 * Opens a web page: type 1 in the SDK's own page ({@link TargetUrlActivity}), type 2 in the
 * external browser. The other actions build on it for their URL and icon. JSON keys of the
 * target object: "url", "icon".
 */
public class TargetUrl extends AdAction {
    protected final String mUrl;
    protected final String mIconUrl;

    public TargetUrl(int type, JSONObject target) {
        super(type);
        mUrl = target.optString("url");
        mIconUrl = target.optString("icon");
    }

    @Override
    public MobileAds.Native.ActionType getActionType() {
        return mType == ACTION_VIEW_INTERNAL_WEBVIEW ? MobileAds.Native.ActionType.WebView
                : MobileAds.Native.ActionType.Browser;
    }

    /**
     * Adds the action bar: the icon with rounded corners, the title and the button text.
     */
    @Override
    public void inflate(ViewGroup parent) {
        final View bar = createLayout(parent, R.layout.m4399ad_layout_action_bar);
        applyImageUrl(bar.findViewById(R.id.m4399ad_id_action_icon), mIconUrl,
                R.dimen.m4399ad_action_icon_corner);
        setConditionText(bar.findViewById(R.id.m4399ad_id_action_title), mTitle);
        setConditionText(bar.findViewById(R.id.m4399ad_id_action_button), mActionText);
    }

    /**
     * The deep link types fall back here: 3 like 1 (in the SDK), 4 like 2 (outside).
     */
    @Override
    public void onAction(Context context, AdActionCallback listener) {
        if (mType == ACTION_VIEW_EXTERNAL_BROWSER || mType == ACTION_VIEW_DEEP_LINK_OUT) {
            viewOutside(Uri.parse(mUrl));
        } else {
            viewInside(context, mUrl);
        }
    }

    /**
     * Opens the URI in whatever app handles it, without the failure toast of viewOutside.
     *
     * @return false when the URI is empty or no app takes it.
     */
    protected final boolean viewApp(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            AdLogger.info("No app opens %s: %s", uri, e.getMessage());
            return false;
        }
    }
}
