/*
 * Holds the caller's configuration for one ad placement: unit id, channel, close mode, preload
 * flag and an optional targeting request. Each with* setter returns this so calls can be chained.
 * Subclasses turn a loaded AdMaterial into an Advert through incubate, and transform produces the
 * request data sent for the ad.
 */
package cn.m4399.ad.advert;

import androidx.annotation.NonNull;

import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdPrototype;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.data.AdRequestData;

import java.io.Serializable;

public abstract class AdArchetype implements AdPrototype, Serializable {
    /**
     * Defaults to Manual until withCloseMode changes it.
     */
    protected AdCloseMode mAdCloseMode = AdCloseMode.Manual;
    private String mAdUnitId;
    private String mChannel;
    /**
     * Ads are preloadable unless withPreloadable(false) is called.
     */
    private boolean mPreloadable = true;

    // User's targeting information. Can be null.
    private transient AdRequest mAdRequest;

    @Override
    public AdPrototype withRequest(AdRequest adRequest) {
        mAdRequest = adRequest;
        return this;
    }

    @Override
    public AdPrototype withUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
        return this;
    }

    public AdPrototype withCloseMode(AdCloseMode adCloseMode) {
        mAdCloseMode = adCloseMode;
        return this;
    }

    public AdPrototype withChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public String getChannel() {
        return mChannel;
    }

    public AdPrototype withPreloadable(boolean preloadable) {
        mPreloadable = preloadable;
        return this;
    }

    public boolean preloadable() {
        return mPreloadable;
    }

    /**
     * Combines the archetype and Ad material to get the ad object, which can consume the ad in
     * ways.
     *
     * @param material the Ad material.
     * @return the Ad instance of the specific type.
     */
    public abstract Advert incubate(AdMaterial material);

    public AdCloseMode getAdCloseMode() {
        return mAdCloseMode;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdArchetype{" +
                "mAdCloseMode=" + mAdCloseMode +
                ", mAdUnitId='" + mAdUnitId + '\'' +
                ", mChannel='" + mChannel + '\'' +
                ", mPreloadable=" + mPreloadable +
                ", mAdRequest=" + mAdRequest +
                '}';
    }

    /**
     * If no request was given, or it was lost because the field is transient, the shared request
     * from AdManager is stored in the field and reused. The channel on the result is always
     * overwritten, even with null.
     */
    public AdRequestData transform() {
        if (mAdRequest == null) {
            mAdRequest = AdManager.getInstance().getAdRequest();
        }
        AdRequestData res = mAdRequest.transform();
        res.setChannel(mChannel);
        return res;
    }
}
