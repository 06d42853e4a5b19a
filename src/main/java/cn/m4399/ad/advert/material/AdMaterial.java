/*
 * Base of the ad materials parsed from a server response, holding the fields all channels share
 * and routing events and clicks. The constructor reads "channel", "adpKey" and "title" and builds
 * the AdAction and a MaterialTracker from the same JSON. onAdEvent sends tracking events carrying
 * the action's bundle, and onAdAction runs the action with the tracker as its callback. Subclasses
 * supply loading, readiness, view inflation and the native form.
 */
package cn.m4399.ad.advert.material;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.m4399.ad.ad4399.natives.AbsNativeAd;
import cn.m4399.ad.advert.AdAction;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdViewBinder;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.advert.tracking.AdActionCallback;
import cn.m4399.ad.advert.tracking.MaterialTracker;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.support.ResultCallback;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Entities corresponding to http response.
 */
public abstract class AdMaterial implements Serializable {
    public static final int MATERIAL_TYPE_IMG = 1;
    public static final int MATERIAL_TYPE_VIDEO = 4;
    protected final AdAction mAdAction;
    /**
     * Not final, so a subclass can swap the tracker after construction.
     */
    protected AdActionCallback mAdTracker;
    protected final String mChannel;
    private final String mAdpKey;
    private final String mTitle;

    /**
     * Missing keys become empty strings through optString, not null.
     */
    public AdMaterial(JSONObject json) {
        mChannel = json.optString("channel");
        mAdpKey = json.optString("adpKey");
        mTitle = json.optString("title");
        mAdAction = AdAction.fromJson(json);
        mAdTracker = new MaterialTracker(json);
    }

    public String getChannel() {
        return mChannel;
    }

    public String getAdpKey() {
        return mAdpKey;
    }

    public String getTitle() {
        return mTitle;
    }

    public AdAction getAdAction() {
        return mAdAction;
    }

    public void onAdEvent(int event) {
        mAdTracker.onEvent(event, mAdAction.toBundle());
    }

    /**
     * Caller data is merged over the action's bundle, so a key present in both carries the
     * extraInfo value.
     */
    public void onAdEvent(int event, Bundle extraInfo) {
        Bundle extra = mAdAction.toBundle();
        extra.putAll(extraInfo);
        mAdTracker.onEvent(event, extra);
    }

    public void onAdAction(Context context) {
        mAdAction.onAction(context, mAdTracker);
    }

    public abstract void fillContent(ResultCallback<AdMaterial> callback);

    public abstract boolean isPrepared();

    public abstract View inflate(View.OnClickListener adClickHandler,
                                 AdViewBinder binder, AdSizeCalculator calculator,
                                 AdArchetype archetype);

    public abstract AbsNativeAd.NativeMaterial transform();

    public abstract MobileAds.Native.MaterialType getDescriptor();
}
