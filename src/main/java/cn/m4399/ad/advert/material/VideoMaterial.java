/*
 * Base for video ad materials: reads the video fields from JSON, makes sure duration and size are
 * known, and builds the video view. fillContent starts caching first. It then answers the callback
 * at once if the JSON gave all three values, or runs VideoMetaTask on the video URL to read them.
 * isPrepared needs both a known duration and a cached file, so it stays false while caching is off
 * and the file was never cached.
 */
package cn.m4399.ad.advert.material;

import android.os.AsyncTask;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import cn.m4399.ad.R;
import cn.m4399.ad.ad4399.natives.AbsNativeAd;
import cn.m4399.ad.advert.AdFactory;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.AdViewBinder;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.LayoutInflaterProvider;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;
import cn.m4399.ad.support.videoplay.VideoMetaTask;

import org.json.JSONObject;

public abstract class VideoMaterial extends AdMaterial {
    /**
     * Bit tested in "flags": a value of 3 has it set, 2 does not.
     */
    protected static final int FLAG_CLOSABLE = 1;
    protected String mVideoUrl;
    protected int mDuration;
    protected int mVideoWidth;
    protected int mVideoHeight;
    protected double mReward;
    protected boolean mCloseable;

    /**
     * Reads the JSON both video channels share: "video": {"url", and optionally "width", "height",
     * "duration" (ms)}, "reward", "flags" (1: closable before the end).
     */
    public VideoMaterial(JSONObject json) {
        super(json);
        JSONObject video = json.optJSONObject("video");
        if (video != null) {
            mVideoUrl = video.optString("url");
            mVideoWidth = video.optInt("width");
            mVideoHeight = video.optInt("height");
            mDuration = video.optInt("duration");
        }
        // optDouble falls back to 0 when "reward" is missing or not a number.
        mReward = json.optDouble("reward", 0);
        mCloseable = (json.optInt("flags") & FLAG_CLOSABLE) != 0;
    }

    /** Starts caching the video (when the options allow it), then reads its meta. */
    @Override
    public void fillContent(ResultCallback<AdMaterial> callback) {
        preloadVideo();
        // All three must be positive; a 0 from a missing key forces a meta read.
        if (mDuration > 0 && mVideoHeight > 0 && mVideoWidth > 0) {
            callback.onResult(new Result<AdMaterial>(Result.OK, this));
            return;
        }
        parseMedia(mVideoUrl, callback, this);
    }

    /**
     * The task runs on the shared thread pool, and AsyncTask delivers its result through
     * onPostExecute on the main thread, so the callback is called there.
     */
    protected static void parseMedia(final String videoUrl,
                                     final ResultCallback<AdMaterial> callback,
                                     final VideoMaterial material) {
        new VideoMetaTask() {
            protected void onMetaParsed(Integer[] meta) {
                // Meta must be exactly duration, width and height; anything else fails with code 3
                // and still hands back the material.
                if (meta == null || meta.length != 3) {
                    callback.onResult(new Result<>(3, false,
                            R.string.m4399ad_error_parse_video_meta, material));
                    return;
                }
                // Values read from the file replace all three fields, including any the JSON gave.
                material.mDuration = meta[0];
                material.mVideoWidth = meta[1];
                material.mVideoHeight = meta[2];
                AdLogger.debug("Video Material parsed success: %s", material);
                callback.onResult(new Result<AdMaterial>(Result.OK, material));
            }

            @Override
            protected void onPostExecute(Object result) {
                onMetaParsed((Integer[]) result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoUrl);
    }

    /**
     * Caching hangs on the global setting; when it is off, this call does nothing toward making
     * isPrepared true.
     */
    protected final void preloadVideo() {
        if (AdManager.getInstance().isVideoAdPreloadable()) {
            VideoCache.preload(mVideoUrl);
        }
    }

    /**
     * The binder's layout, its video view on the cached file (the URL while it is not cached), in
     * the plain ad view of the given rect; the screen that shows it starts the playback.
     */
    protected final View inflateVideo(View.OnClickListener adClickHandler, AdViewBinder binder,
                                      AdSizeCalculator.AdRect rect) {
        View content = LayoutInflaterProvider.getInflater().inflate(binder.layoutId, null);
        ((VideoView) content.findViewById(binder.videoViewId)).setVideoPath(
                VideoCache.isCached(mVideoUrl) ? VideoCache.getFile(mVideoUrl).getPath() : mVideoUrl);
        return AdFactory.buildAdView(content, rect, adClickHandler, mAdAction);
    }

    @Override
    public final boolean isPrepared() {
        return mDuration > 0 && VideoCache.isCached(mVideoUrl);
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public double getReward() {
        return mReward;
    }

    public boolean isClosable() {
        return mCloseable;
    }

    /**
     * Built from the current fields, so after parseMedia it carries the sizes read from the file.
     */
    @Override
    public AbsNativeAd.NativeMaterial transform() {
        return new MobileAds.Native.Video(mVideoUrl, mVideoWidth, mVideoHeight, mDuration);
    }

    @Override
    public final MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Video;
    }

    @NonNull
    @Override
    public String toString() {
        // For example "VideoMaterial4399{key, url, 1280x720, 15000ms}", using the runtime subclass
        // name.
        return getClass().getSimpleName() + "{" + getAdpKey() + ", " + mVideoUrl + ", " + mVideoWidth + "x"
                + mVideoHeight + ", " + mDuration + "ms}";
    }
}
