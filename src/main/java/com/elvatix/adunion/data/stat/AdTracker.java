/*
 * The seven public methods differ only in the event name they pass to report; adType is forwarded
 * unchanged, so a caller such as a splash adapter passing "2" sends adType=2.
 */
package com.elvatix.adunion.data.stat;

import android.net.Uri;
import android.text.TextUtils;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.common.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends each ad event as one GET to the init config's reportUrl, with the query parameters event,
 * adType, platformId and unitId. Requests run one after another on a background thread; a failed
 * one is only logged. Nothing is sent without a config or a report URL.
 */
public class AdTracker {

    private static final String TAG = "AdTracker";
    /**
     * A single worker thread sends reports in the order they were submitted, never two at once.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static void reportRequest(AdConfig config, String adType) {
        report("request", config, adType);
    }

    public static void reportShow(AdConfig config, String adType) {
        report("show", config, adType);
    }

    public static void reportClick(AdConfig config, String adType) {
        report("click", config, adType);
    }

    public static void reportClose(AdConfig config, String adType) {
        report("close", config, adType);
    }

    public static void reportFail(AdConfig config, String adType) {
        report("fail", config, adType);
    }

    public static void reportComplete(AdConfig config, String adType) {
        report("complete", config, adType);
    }

    public static void reportLoaded(AdConfig config, String adType) {
        report("loaded", config, adType);
    }

    private static void report(String event, AdConfig config, String adType) {
        AdUnionSdk.InitConfig initConfig = AdUnionSdk.getInitConfig();
        // The init config is read on every call, so events raised before init, or with an empty
        // reportUrl, are dropped rather than queued.
        if (config == null || initConfig == null || TextUtils.isEmpty(initConfig.reportUrl)) {
            return;
        }
        // Parameters are appended after any query the report URL already has and are
        // percent-encoded by Uri.Builder, e.g. ...&event=show&adType=2&platformId=1&unitId=u1.
        final String url = Uri.parse(initConfig.reportUrl).buildUpon()
                .appendQueryParameter("event", event)
                .appendQueryParameter("adType", adType)
                .appendQueryParameter("platformId", config.platformId)
                .appendQueryParameter("unitId", config.unitId)
                .build().toString();
        // Only the network work leaves the caller's thread; the URL is fixed before the task runs.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // getResponseCode sends the default GET and waits for the status; the body is
                    // never read.
                    int code = connection.getResponseCode();
                    // Codes below 400 pass without logging.
                    if (code >= 400) {
                        LogUtils.error(TAG, "report failed, HTTP " + code + ": " + url);
                    }
                } catch (Exception e) {
                    // Catching every exception keeps the worker thread alive for the reports
                    // queued behind this one.
                    LogUtils.error(TAG, "report failed, " + e + ": " + url);
                } finally {
                    // connection stays null when new URL or openConnection threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
