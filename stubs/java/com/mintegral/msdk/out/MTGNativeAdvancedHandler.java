package com.mintegral.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInAds;

/**
 * Stand-in for Mintegral's native advanced handler (com.mintegral.msdk, an ad service that is not
 * rebuilt here): its ad view is a solid-colour view with the network's name (child 0) and a
 * "Close" button (child 1); a load answers later on the main Looper, and the impression is logged
 * once the loaded view is on a window.
 */
public class MTGNativeAdvancedHandler {
    private final String unitId;
    private final FrameLayout adView;
    private NativeAdvancedAdListener listener;
    private boolean impressionDue;

    /** The placement id names no more than the unit id does here, so only the unit id is kept. */
    public MTGNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        this.unitId = unitId;
        adView = StandInAds.adView(activity, "Mintegral", "Close", new Runnable() {
            @Override
            public void run() {
                listener.onClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onClose();
            }
        });
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                logImpressionIfShown();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Size of the ad view, in pixels. */
    public void setNativeViewSize(int width, int height) {
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setCloseButtonState(MTGMultiStateEnum state) {
        adView.getChildAt(1).setVisibility(state == MTGMultiStateEnum.positive ? View.VISIBLE : View.GONE);
    }

    /** The stand-in's ad plays no video: there is no sound to mute. */
    public void setPlayMuteState(int state) {
    }

    /** The stand-in's ad plays no video: there is nothing to play on its own. */
    public void autoLoopPlay(int mode) {
    }

    /** Applies {"list": [{"target": "title", "values": {...}}]}; the stand-in has no other element. */
    public void setViewElementStyle(JSONObject style) {
        JSONArray list = style.optJSONArray("list");
        TextView title = (TextView) adView.getChildAt(0);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            JSONObject values = item == null ? null : item.optJSONObject("values");
            if (values == null || !"title".equals(item.optString("target"))) {
                continue;
            }
            if (values.has("fontSize")) {
                title.setTextSize(values.optInt("fontSize"));
            }
            if (values.has("color")) {
                title.setTextColor(Color.parseColor(values.optString("color")));
            }
            if (values.has("backgroundColor")) {
                title.setBackgroundColor(Color.parseColor(values.optString("backgroundColor")));
            }
            title.setPadding(values.optInt("paddingLeft"), 0, 0, 0);
        }
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        impressionDue = false;
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (StandInAds.isBlank(unitId)) {
                    listener.onLoadFailed(StandInAds.ERROR_NO_AD_MESSAGE);
                    return;
                }
                impressionDue = true;
                listener.onLoadSuccessed();
            }
        });
    }

    /** The host is in front again: a loaded view already on a window logs its impression now. */
    public void onResume() {
        logImpressionIfShown();
    }

    private void logImpressionIfShown() {
        if (impressionDue && adView.isAttachedToWindow()) {
            impressionDue = false;
            listener.onLogImpression();
        }
    }
}
