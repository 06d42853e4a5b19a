/*
 * Describes what happens when a user acts on an ad, as a serializable object built from ad JSON.
 * fromJson reads the action type and picks a concrete subclass, each built from a nested JSON
 * object, then copies the button text and title onto it. Subclasses supply the action type, the
 * view inflation and the action itself. The base class adds shared helpers: inflating layouts,
 * hiding empty text, loading icons with rounded corners, and opening a URL either in the SDK's own
 * activity or through a system view intent.
 */
package cn.m4399.ad.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.action.TargetApk;
import cn.m4399.ad.advert.action.TargetApkFlavor;
import cn.m4399.ad.advert.action.TargetDeepLink;
import cn.m4399.ad.advert.action.TargetMiniGame;
import cn.m4399.ad.advert.action.TargetUrl;
import cn.m4399.ad.advert.action.TargetUrlActivity;
import cn.m4399.ad.advert.tracking.AdActionCallback;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.LayoutInflaterProvider;
import cn.m4399.ad.support.network.ImageCacheLoader;

import com.android.volley.toolbox.NetworkImageView;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AdAction implements Serializable {
    // JSON keys
    private static final String KEY_ACTION_TYPE = "actionType";
    private static final String KEY_BUTTON_TEXT = "buttonText";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SHAKE_TO_ACTION = "shake";
    private static final String KEY_TARGET_INFO = "targetInfo";
    private static final String KEY_APP_INFO = "appInfo";
    private static final String KEY_MINIGAME_INFO = "minigameInfo";

    // Action types
    public static final int ACTION_VIEW_INTERNAL_WEBVIEW = 1;
    public static final int ACTION_VIEW_EXTERNAL_BROWSER = 2;
    public static final int ACTION_VIEW_DEEP_LINK_IN = 3;
    public static final int ACTION_VIEW_DEEP_LINK_OUT = 4;
    public static final int ACTION_REQUEST_DOWNLOAD_INSTALL = 5;
    public static final int ACTION_DOWNLOAD_INSTALL = 6;
    public static final int ACTION_LAUNCH_MINI_GAME = 7;

    public static final String URL_GAME_CENTER_DOWNLOAD =
            "http://app.gamecenter.example/app-wap-qd-sdk.html";

    /**
     * The type of ad action.
     */
    protected final int mType;
    /**
     * Text for the action button, filled by fromJson from the button-text key.
     */
    protected String mActionText;
    protected String mTitle;
    /**
     * getShortDesc prefers this over mTitle whenever it is non-empty.
     */
    protected String mShortDesc;

    public AdAction(int type) {
        mType = type;
    }

    /**
     * Factory method to build a {@link AdAction}.
     *
     * @param data The json format data.
     * @return {@link AdAction}, or null if the data describes no known action.
     */
    public static AdAction fromJson(JSONObject data) {
        // Stays null for null data, an unknown type, or a missing nested object, so callers must
        // handle a null result.
        AdAction action = null;

        if (data != null) {
            // optInt yields 0 when the key is absent or not numeric, and 0 matches no case, so
            // such data falls to default and returns null.
            final int type = data.optInt(KEY_ACTION_TYPE);
            final JSONObject targetInfo = data.optJSONObject(KEY_TARGET_INFO);

            switch (type) {
                // Types 1 and 2 share one class; the type is passed on so the instance can tell an
                // internal web view from an external browser.
                case ACTION_VIEW_INTERNAL_WEBVIEW:
                case ACTION_VIEW_EXTERNAL_BROWSER:
                    if (targetInfo != null) {
                        action = new TargetUrl(type, targetInfo);
                    }
                    break;

                case ACTION_VIEW_DEEP_LINK_IN:
                case ACTION_VIEW_DEEP_LINK_OUT:
                    // Deep-link types read the app-info object, not targetInfo, even though
                    // targetInfo was already read above.
                    final JSONObject targetAppInfo = data.optJSONObject(KEY_APP_INFO);
                    if (targetAppInfo != null) {
                        // The shake value defaults to 0 when the key is absent.
                        final int shake = data.optInt(KEY_SHAKE_TO_ACTION, 0);
                        action = new TargetDeepLink(type, targetAppInfo, shake);
                    }
                    break;

                case ACTION_REQUEST_DOWNLOAD_INSTALL:
                    // Types 5 and 6 both read app-info but build different classes, and neither
                    // constructor receives the type value.
                    final JSONObject target = data.optJSONObject(KEY_APP_INFO);
                    if (target != null) {
                        action = new TargetApkFlavor(target, data.optInt(KEY_SHAKE_TO_ACTION, 0));
                    }
                    break;

                case ACTION_DOWNLOAD_INSTALL:
                    final JSONObject appInfo = data.optJSONObject(KEY_APP_INFO);
                    if (appInfo != null) {
                        action = new TargetApk(appInfo, data.optInt(KEY_SHAKE_TO_ACTION, 0));
                    }
                    break;

                case ACTION_LAUNCH_MINI_GAME:
                    // Mini games read their own key and take no shake value.
                    JSONObject minigameInfo = data.optJSONObject(KEY_MINIGAME_INFO);
                    if (minigameInfo != null) {
                        action = new TargetMiniGame(minigameInfo);
                    }
                    break;

                default:
                    break;
            }

            // These text fields are set only after construction, so subclass constructors cannot
            // see mActionText or mTitle yet.
            if (action != null) {
                // org.json's optString without a fallback returns an empty string for a missing
                // key, so this is never null when set here.
                action.mActionText = data.optString(KEY_BUTTON_TEXT);
                action.mTitle = data.optString(KEY_TITLE, "");
            }
        }

        return action;
    }

    public boolean isApkType() {
        // Only type 6 counts as an APK here; type 5 also builds an APK target but returns false.
        return mType == ACTION_DOWNLOAD_INSTALL;
    }

    /**
     * Get the action type.
     *
     * @return the internal action type.
     */
    public abstract MobileAds.Native.ActionType getActionType();

    public abstract void inflate(ViewGroup parent);

    /**
     * Convert the AdAction into a {@link android.os.Bundle}.
     *
     * @return A bundle object.
     */
    public Bundle toBundle() {
        // The base version returns an empty bundle; subclasses can override it to add their own
        // fields.
        return new Bundle();
    }

    /**
     * Run the action defined.
     */
    public abstract void onAction(Context context, AdActionCallback listener);

    /**
     * Falls back from the short description to the title. Example: mShortDesc null and mTitle
     * "Race" gives "Race"; if both are empty or null, it gives "".
     */
    public String getShortDesc() {
        if (!TextUtils.isEmpty(mShortDesc)) {
            return mShortDesc;
        }

        if (!TextUtils.isEmpty(mTitle)) {
            return mTitle;
        }

        return "";
    }

    public String getActionText() {
        return mActionText;
    }

    protected final View createLayout(ViewGroup container, int layoutResId) {
        // With attachToRoot set to true, the inflated layout is added to container and the
        // container itself is returned, not the layout's root view.
        return LayoutInflaterProvider.getInflater().inflate(layoutResId, container, true);
    }

    protected final void setConditionText(TextView view, CharSequence text) {
        // A null view is ignored. Empty or null text hides the view with GONE. This method only
        // ever hides a view; it never makes one visible again.
        if (view != null) {
            if (!TextUtils.isEmpty(text)) {
                view.setText(text);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    protected final void applyImageUrl(final NetworkImageView icon, String imgUrl,
                                       final int cornerResId) {
        // The success callback passes a rounded copy of the downloaded bitmap to the superclass
        // handler instead of the original, so the icon displays with rounded corners.
        icon.setImageUrl(imgUrl, new ImageCacheLoader() {
            @Override
            protected void onGetImageSuccess(String cacheKey, Bitmap imageBitmap) {
                super.onGetImageSuccess(cacheKey, applyBitmap(icon, imageBitmap, cornerResId));
            }
        });
    }

    /**
     * Returns a transparent bitmap the same size as the source, with a rounded square of side
     * min(width, height) at the top-left showing the source. Example: a 120x80 source gives size
     * 80, so the 80x80 top-left area keeps its pixels and the right 40 columns stay transparent.
     */
    private Bitmap applyBitmap(ImageView icon, Bitmap source, int cornerResId) {
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        final int size = (source.getWidth() > source.getHeight()) ? source.getHeight() :
                source.getWidth();

        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, size, size);
        final RectF rectF = new RectF(rect);
        // The corner radius is the dimension resource converted to whole pixels.
        final float roundPx = icon.getResources().getDimensionPixelOffset(cornerResId);

        paint.setAntiAlias(true);
        // Clears the canvas to transparent, so everything outside the rounded square is
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the alpha of this color matters, because SRC_IN below takes its colors from the
        // source bitmap.
        paint.setColor(0xff424242);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // The mask must already be drawn before this mode is set. SRC_IN keeps source pixels only
        // where the mask has alpha, so swapping the order would show nothing.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);

        return target;
    }

    protected void viewInside(Context ctx, String url) {
        // Uses the caller's context with no NEW_TASK flag, unlike viewOutside, which starts from
        // the application context.
        final Intent intent = new Intent(ctx, TargetUrlActivity.class);
        intent.putExtra("cn.m4399.ad.KEY_TARGET_URL", url);

        ctx.startActivity(intent);
    }

    protected void viewOutside(Uri uri) {
        try {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, so
            // it is set here.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.info("Execute intent action failed: %s", e.getMessage());
            Toast.makeText(AppContext.getContext(),
                    R.string.m4399ad_message_exe_action_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
