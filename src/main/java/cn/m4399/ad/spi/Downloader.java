package cn.m4399.ad.spi;

import org.json.JSONObject;

/**
 * A host's own downloader for APK ads; the SDK downloads itself when there is none.
 */
public interface Downloader {
    /**
     * @param extra the ad's download extras ("appName", "origin", ...).
     */
    void download(String url, JSONObject extra, DownloadListener listener);
}
