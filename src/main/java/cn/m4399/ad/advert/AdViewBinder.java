package cn.m4399.ad.advert;

/**
 * The layout a material inflates for an ad and the ids of the views it binds in it.
 */
public class AdViewBinder {
    public final int layoutId;
    public final int videoViewId;

    public AdViewBinder(int layoutId, int videoViewId) {
        this.layoutId = layoutId;
        this.videoViewId = videoViewId;
    }
}
