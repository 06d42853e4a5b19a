package cn.m4399.ad.ad1way.video;

import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdFactory;
import cn.m4399.ad.advert.AdViewBinder;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.material.VideoCache;
import cn.m4399.ad.advert.material.VideoMaterial;
import cn.m4399.ad.advert.tracking.MaterialTracker;
import cn.m4399.ad.support.LayoutInflaterProvider;
import cn.m4399.ad.support.ResultCallback;

import org.json.JSONObject;

/**
 * A video ad of the 1-way channel, same JSON as the 4399 one: "video": {"url", "width",
 * "height", "duration"}, "reward", "flags".
 */
public class VideoMaterial1Way extends VideoMaterial {

    public VideoMaterial1Way(JSONObject json) {
        super(json);
        JSONObject video = json.optJSONObject("video");
        if (video != null) {
            mVideoUrl = video.optString("url");
            mVideoWidth = video.optInt("width");
            mVideoHeight = video.optInt("height");
            mDuration = video.optInt("duration");
        }
        mReward = json.optDouble("reward", 0);
        mCloseable = (json.optInt("flags") & FLAG_CLOSABLE) != 0;
        mAdTracker = new MaterialTracker(json);
    }

    @Override
    public void fillContent(ResultCallback<AdMaterial> callback) {
        preloadVideo();
        super.fillContent(callback);
    }

    /**
     * The binder's layout, its video view on the cached file (the URL while it is not cached), in
     * the plain ad view; the screen that shows it starts the playback.
     */
    @Override
    public View inflate(View.OnClickListener adClickHandler, AdViewBinder binder,
                        AdSizeCalculator calculator, AdArchetype archetype) {
        View content = LayoutInflaterProvider.getInflater().inflate(binder.layoutId, null);
        ((VideoView) content.findViewById(binder.videoViewId)).setVideoPath(
                VideoCache.isCached(mVideoUrl) ? VideoCache.getFile(mVideoUrl).getPath() : mVideoUrl);
        return AdFactory.buildAdView(content, calculator.computeRectForVideo(this), adClickHandler, mAdAction);
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoMaterial1Way{" + getAdpKey() + ", " + mVideoUrl + ", " + mVideoWidth + "x"
                + mVideoHeight + ", " + mDuration + "ms}";
    }
}
