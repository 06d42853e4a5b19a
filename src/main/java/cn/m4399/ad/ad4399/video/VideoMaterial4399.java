package cn.m4399.ad.ad4399.video;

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
 * A video ad of the 4399 channel. JSON: "video": {"url", and optionally "width", "height",
 * "duration" (ms)}, "reward", "flags" (1: closable before the end).
 */
public class VideoMaterial4399 extends VideoMaterial {

    public VideoMaterial4399(JSONObject json) {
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

    /**
     * Starts caching the video (when the options allow it), then reads its meta.
     */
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
        return AdFactory.buildAdView(content, calculator.computeRectForVideo4399(this), adClickHandler, mAdAction);
    }

    @NonNull
    @Override
    public String toString() {
        return "VideoMaterial4399{" + getAdpKey() + ", " + mVideoUrl + ", " + mVideoWidth + "x"
                + mVideoHeight + ", " + mDuration + "ms}";
    }
}
