package cn.m4399.ad.advert;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.m4399.ad.R;
import cn.m4399.ad.ad1way.video.VideoMaterial1Way;
import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.support.AdLogger;

import org.json.JSONObject;

/**
 * Makes the materials of one ad channel from the server's JSON.
 */
public class AdFactory {
    public static final String CHANNEL_1WAY = "1way";

    public final String channel;

    private AdFactory(String channel) {
        this.channel = channel;
    }

    public static AdFactory fromChannel(String channel) {
        return new AdFactory(channel);
    }

    /**
     * @return the material by the JSON's "materialType" (the 1-way channel has video only), or
     * null for a type this SDK does not know.
     */
    public AdMaterial newMaterial(JSONObject json) {
        if (CHANNEL_1WAY.equals(channel)) {
            return new VideoMaterial1Way(json);
        }
        switch (json.optInt("materialType")) {
            case AdMaterial.MATERIAL_TYPE_IMG:
                return new ImageMaterial(json);
            case AdMaterial.MATERIAL_TYPE_VIDEO:
                return new VideoMaterial4399(json);
            default:
                AdLogger.warn("Unknown material type: %s", json.optString("materialType"));
                return null;
        }
    }

    /**
     * The plain view of an ad: the content (id m4399ad_id_view_ad_content) centred at the
     * material's size in the ad's size, the action bar at the bottom and a close button
     * (id m4399ad_id_view_close_ad) at the top end; both ids go to the click handler.
     */
    public static View buildAdView(View content, AdSizeCalculator.AdRect rect,
                                   View.OnClickListener clickHandler, AdAction action) {
        Context context = content.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(rect.adWidth, rect.adHeight));

        content.setId(R.id.m4399ad_id_view_ad_content);
        content.setOnClickListener(clickHandler);
        root.addView(content, new FrameLayout.LayoutParams(rect.materialWidth, rect.materialHeight, Gravity.CENTER));

        if (action != null) {
            FrameLayout bar = new FrameLayout(context);
            action.inflate(bar);
            root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        ImageView close = new ImageView(context);
        close.setId(R.id.m4399ad_id_view_close_ad);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(clickHandler);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }
}
