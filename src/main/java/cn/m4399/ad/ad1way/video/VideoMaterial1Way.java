package cn.m4399.ad.ad1way.video;

import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdViewBinder;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.advert.material.VideoMaterial;

import org.json.JSONObject;

/**
 * A video ad of the 1-way channel, same JSON as the 4399 one (see {@link VideoMaterial#parseVideo}).
 */
public class VideoMaterial1Way extends VideoMaterial {

    public VideoMaterial1Way(JSONObject json) {
        super(json);
    }

    @Override
    public View inflate(View.OnClickListener adClickHandler, AdViewBinder binder,
                        AdSizeCalculator calculator, AdArchetype archetype) {
        return inflateVideo(adClickHandler, binder, calculator.computeRectForVideo(this));
    }
}
