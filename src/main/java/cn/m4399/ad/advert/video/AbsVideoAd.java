package cn.m4399.ad.advert.video;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.ad4399.natives.AbsNativeAd;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdClickHandler;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.AdViewBinder;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;

/**
 * A video ad, played full screen by {@link VideoAdActivity}. The ad the host shows hands its
 * material, archetype and listener to the screen through {@link AdManager}'s session; the screen
 * incubates its own instance from them, which reports the impression and handles the clicks.
 */
public class AbsVideoAd extends AdClickHandler implements Advert {
    private Activity mScreen;

    private AbsVideoAd(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    /**
     * Opens the screen; the impression is reported when it shows the ad.
     */
    @Override
    public void show(Activity activity, AdListener listener) {
        AdManager manager = AdManager.getInstance();
        manager.startSession(material, archetype, isLandscape(), null);
        manager.setListener(listener);
        activity.startActivity(new Intent(activity, VideoAdActivity.class));
    }

    /**
     * Binds this ad to its screen, with the listener the host gave to show.
     *
     * @return the ad's view.
     */
    View attach(Activity screen) {
        mScreen = screen;
        super.show(screen, AdManager.getInstance().getAdListener());
        return material.inflate(this, getViewBinding(), getSizeCalculator(), archetype);
    }

    /**
     * Also closes the screen when this ad is the one on it.
     */
    @Override
    public void close() {
        super.close();
        if (mScreen != null) {
            AdManager.getInstance().clearSession();
            mScreen.finish();
            mScreen = null;
        }
    }

    @Override
    public void dismiss() {
        close();
    }

    /**
     * The whole screen, turned as the video is, less the status bar when it is shown.
     */
    @Override
    public AdSizeCalculator getSizeCalculator() {
        final boolean landscape = isLandscape();
        return new AdSizeCalculator() {
            @Override
            protected float getAdHeight() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                float height = landscape ? Math.min(metrics.widthPixels, metrics.heightPixels)
                        : Math.max(metrics.widthPixels, metrics.heightPixels);
                return AdManager.getInstance().isShowStatusBar() ? height - getStatusBarHeight() : height;
            }

            @Override
            protected float getAdWidth() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                return landscape ? Math.max(metrics.widthPixels, metrics.heightPixels)
                        : Math.min(metrics.widthPixels, metrics.heightPixels);
            }
        };
    }

    @Override
    protected AdViewBinder getViewBinding() {
        return new AdViewBinder(R.layout.m4399ad_layout_video, R.id.m4399ad_id_view_video);
    }

    private boolean isLandscape() {
        AbsNativeAd.NativeMaterial media = material.transform();
        return media.getWidth() > media.getHeight();
    }

    /**
     * What a video ad is loaded for: {@code new Prototype().withUnitId(..).withRequest(..)}.
     */
    public static class Prototype extends AdArchetype {

        @Override
        public Prototype withUnitId(String adUnitId) {
            super.withUnitId(adUnitId);
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest adRequest) {
            super.withRequest(adRequest);
            return this;
        }

        @Override
        public AbsVideoAd incubate(AdMaterial material) {
            return new AbsVideoAd(this, material);
        }
    }
}
