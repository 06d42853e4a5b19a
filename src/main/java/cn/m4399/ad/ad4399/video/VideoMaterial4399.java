/*
 * Renders a 4399-channel video ad through VideoMaterial's shared inflateVideo, with the rect from
 * computeRectForVideo4399. All parsing stays in the superclass constructor.
 */
package cn.m4399.ad.ad4399.video;

import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdViewBinder;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.advert.material.VideoMaterial;

import org.json.JSONObject;

/**
 * A video ad of the 4399 channel (JSON: see {@link VideoMaterial#parseVideo}).
 */
public class VideoMaterial4399 extends VideoMaterial {

    public VideoMaterial4399(JSONObject json) {
        super(json);
    }

    @Override
    public View inflate(View.OnClickListener adClickHandler, AdViewBinder binder,
                        AdSizeCalculator calculator, AdArchetype archetype) {
        return inflateVideo(adClickHandler, binder, calculator.computeRectForVideo4399(this));
    }
}
