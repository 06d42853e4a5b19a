package cn.m4399.ad.api;

import android.app.Activity;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.material.MaterialAdLoader;
import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.support.ResourceUtils;

/**
 * The rewarded video ad: {@link #initialize} keeps the prototype and the listener and loads an ad,
 * {@link #load()} loads the next one (after a dismissal), {@link #show} shows the loaded one once.
 */
public final class VideoAdSingleton {
    private AbsVideoAd.Prototype mPrototype;
    private AdLoader.Listener mListener;
    private Advert mAdvert;

    private VideoAdSingleton() {
        // Do nothing for singleton.
    }

    public static VideoAdSingleton getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initialize(AbsVideoAd.Prototype prototype, AdLoader.Listener listener) {
        mPrototype = prototype;
        mListener = listener;
        load();
    }

    /**
     * Needs {@link #initialize} first. The loader refuses a second request for the unit within 2 s.
     * The outcome goes to the listener kept when the load started.
     */
    public void load() {
        final AdLoader.Listener listener = mListener;
        new MaterialAdLoader().loadAdIfAllowed(mPrototype, new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                mAdvert = advert;
                listener.onAdLoaded(advert);
            }

            @Override
            public void onAdLoadFailed(String message) {
                listener.onAdLoadFailed(message);
            }
        }, false);
    }

    /**
     * A loaded ad is shown once: the next show needs another load.
     */
    public void show(Activity activity, VideoAdListener listener) {
        Advert advert = mAdvert;
        mAdvert = null;
        if (advert == null) {
            listener.onAdError(ResourceUtils.getString(R.string.m4399ad_error_video_ad_not_loaded));
        } else {
            advert.show(activity, listener);
        }
    }

    private static final class SingletonHolder {
        private static final VideoAdSingleton INSTANCE = new VideoAdSingleton();
    }
}
