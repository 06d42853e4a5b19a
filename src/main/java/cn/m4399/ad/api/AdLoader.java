package cn.m4399.ad.api;

public interface AdLoader {
    /**
     * The outcome of a load.
     */
    interface Listener {
        void onAdLoaded(Advert advert);

        void onAdLoadFailed(String message);
    }
}
