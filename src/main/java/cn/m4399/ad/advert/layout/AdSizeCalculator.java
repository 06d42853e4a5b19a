/*
 * Fits an ad's image or video into the ad area that a subclass defines through getAdWidth and
 * getAdHeight, keeping the material's aspect ratio. The three public entry points read the
 * material's pixel size and share computeAdRect. computeAdRect returns an AdRect with both the
 * area size and the fitted material size. getStatusBarHeight gives subclasses the platform's
 * "status_bar_height" dimen, or 0 when that resource is not found.
 */
package cn.m4399.ad.advert.layout;

import android.content.res.Resources;

import androidx.annotation.NonNull;

import cn.m4399.ad.ad1way.video.VideoMaterial1Way;
import cn.m4399.ad.ad4399.material.ImageMaterial;
import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.ResourceUtils;

public abstract class AdSizeCalculator {
    protected abstract float getAdHeight();

    protected abstract float getAdWidth();

    protected static Resources getResources() {
        return ResourceUtils.getResources();
    }

    /**
     * Scales to the full width when the resulting height fits inside the area, else to the full
     * height. Example: area 1080x600, material 1920x1080 (ratio 1.78); the width fit needs height
     * 607.5 > 600, so the height fit gives 1066x600. The tiny tolerance lets an exact fit pass
     * despite float rounding. When both material sizes are 0 the ratio is NaN, both tests fail and
     * the raw material size is returned.
     */
    private AdRect computeAdRect(int materialWidth, int materialHeight) {
        float adWidth = getAdWidth();
        float adHeight = getAdHeight();

        float materialRatio = (float) materialWidth / materialHeight;
        AdLogger.debug("%s, %s, %s, %s, %s", adWidth, adHeight, materialWidth, materialHeight, materialRatio);
        if (adWidth / materialRatio - adHeight < 0.0000001) {
            return new AdRect(adWidth, adHeight, adWidth, adWidth / materialRatio);
        } else if (adHeight * materialRatio - adWidth < 0.0000001) {
            return new AdRect(adWidth, adHeight, adHeight * materialRatio, adHeight);
        }
        return new AdRect(adWidth, adHeight, materialWidth, materialHeight);
    }

    public AdRect computeRectForVideo4399(VideoMaterial4399 material4399) {
        return computeAdRect(material4399.getVideoWidth(), material4399.getVideoHeight());
    }

    public AdRect computeRectForImage(ImageMaterial imgMaterial) {
        return computeAdRect(imgMaterial.getImage().getWidth(), imgMaterial.getImage().getHeight());
    }

    public AdRect computeRectForVideo(VideoMaterial1Way videoMaterial) {
        return computeAdRect(videoMaterial.getVideoWidth(), videoMaterial.getVideoHeight());
    }

    protected static float getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimension(resourceId);
        }
        return 0;
    }

    /**
     * Each float is truncated toward zero on the way in, so 1066.7 becomes 1066.
     */
    public static class AdRect {
        public final int adWidth;
        public final int adHeight;
        public final int materialWidth;
        public final int materialHeight;

        public AdRect(float adWidth, float adHeight, float materialWidth, float materialHeight) {
            this.adWidth = (int) adWidth;
            this.adHeight = (int) adHeight;
            this.materialWidth = (int) materialWidth;
            this.materialHeight = (int) materialHeight;
        }

        @Override
        @NonNull
        public String toString() {
            return "AdRect{" +
                    "adWidth=" + adWidth +
                    ", adHeight=" + adHeight +
                    ", materialWidth=" + materialWidth +
                    ", materialHeight=" + materialHeight +
                    '}';
        }
    }
}
