package cn.m4399.ad.advert.material;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.NetworkUtils;
import cn.m4399.ad.support.download.DownloadUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Video files downloaded ahead of their show, in the SDK's cache dir.
 */
public final class VideoCache {
    private static final Set<String> pending = new HashSet<>();

    private VideoCache() {
    }

    /**
     * Downloads the video unless it is cached or already downloading.
     */
    public static synchronized void preload(final String url) {
        if (NetworkUtils.isInvalid(url) || isCached(url) || !pending.add(url)) {
            return;
        }
        DownloadUtils.download(url, getFile(url).getPath(), new DownloadListener() {
            @Override
            public void onStart() {
                AdLogger.debug("Cache video: %s", url);
            }

            @Override
            public void onProgress(float received, float total) {
            }

            @Override
            public void onFinished(int errorCode) {
                synchronized (VideoCache.class) {
                    pending.remove(url);
                }
                AdLogger.debug("Cache video %s finished: %s", url, errorCode);
            }
        });
    }

    public static boolean isCached(String url) {
        return !NetworkUtils.isInvalid(url) && getFile(url).exists();
    }

    /**
     * The file a video is cached in (it may not exist yet).
     */
    public static File getFile(String url) {
        return new File(AdManager.getInstance().getDownloadDir(),
                "video_" + Integer.toHexString(url.hashCode()));
    }
}
