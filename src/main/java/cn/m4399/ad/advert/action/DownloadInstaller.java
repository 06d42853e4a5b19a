/*
 * Downloads an ad's app package and, on the built-in path, checks and installs it. download is the
 * entry point: it drops a request whose URL is already in the static pendingUrls set. It hands the
 * rest to the app's external Downloader when one is set and the ad's origin is not "ucenter", and
 * otherwise asks the user to confirm and runs DownloadUtils. Both paths add the URL to pendingUrls
 * before starting and remove it in onFinished. They report event 21 at start, 22 on code 0 and 23
 * on codes other than 0 and 1, through the AdActionCallback.
 */
package cn.m4399.ad.advert.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.tracking.AdActionCallback;
import cn.m4399.ad.component.NetworkConfirmDialog;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.NetworkUtils;
import cn.m4399.ad.support.download.DownloadUtils;

import java.io.File;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInstaller {
    /**
     * URLs with a download in progress, shared by every instance; a URL stays here until its
     * listener's onFinished removes it or clearPendingUrls empties the set.
     */
    private static final HashSet<String> pendingUrls = new HashSet<>();

    /**
     * Copies the bundle entries into a JSON object for the external downloader; an entry that
     * JSONObject.put rejects, such as a non-finite number, is logged and left out rather than
     * failing the whole copy.
     */
    private JSONObject bundleToJson(Bundle extra) {
        JSONObject jsonObject = new JSONObject();
        for (String key : extra.keySet()) {
            try {
                jsonObject.put(key, extra.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Toasts use the application context from AppContext, not the Activity that started the
     * download.
     */
    private void showToast(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    private Context getContext() {
        return AppContext.getContext();
    }

    private void showFormattedToast(int res, String formatArg) {
        Toast.makeText(getContext(), getContext().getString(res, formatArg), Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress is only logged. Start shows a toast with the bundle's "appName" and reports event
     * 21. Finishing frees the URL for new requests first, then reports event 22 for code 0,
     * nothing for code 1, and a failure toast plus event 23 for any other code. Unlike the
     * internal path, nothing here verifies or installs the file.
     */
    private DownloadListener createExternalListener(final String url, final Bundle extra,
                                                    final AdActionCallback callback) {
        return new DownloadListener() {
            @Override
            public void onProgress(float received, float total) {
                AdLogger.info("================> External downloader: notify progress");
            }

            @Override
            public void onStart() {
                AdLogger.info("================> External downloader: start download");
                showFormattedToast(R.string.m4399ad_message_start_download, extra.getString("appName"));
                callback.onEvent(21, extra);
            }

            @Override
            public void onFinished(int errorCode) {
                pendingUrls.remove(url);
                AdLogger.info("================> External downloader: download finished with code %s", errorCode);
                switch (errorCode) {
                    case 0:
                        callback.onEvent(22, extra);
                        break;
                    case 1:
                        break;
                    default:
                        showToast(R.string.m4399ad_message_download_failed);
                        callback.onEvent(23, extra);
                }
            }
        };
    }

    /**
     * Derives the file name from the URL with a base-17 polynomial over its chars in a long, which
     * wraps on overflow, so the same URL gives the same path each time. For "ab": 97*17+98 = 1747,
     * giving m4399ad_1747.apk under the download directory; Math.abs drops the sign of a wrapped
     * negative sum.
     */
    private String buildApkPath(String url) {
        long hash = 0;
        for (int i = 0; i < url.length(); i++) {
            hash = hash * 17 + url.charAt(i);
        }
        return AdManager.getInstance().getDownloadDir() + File.separator + "m4399ad_" + Math.abs(hash) + ".apk";
    }

    /**
     * Opens the system installer on the file. On Android N and later, when the app also targets N
     * or later, the file is shared through a FileProvider whose authority is the package name plus
     * ".FileProvider", with read permission granted, since file URIs are refused there. Otherwise
     * a plain file URI is used. If the activity can't start, the failure is only logged with
     * package, target SDK and OS version.
     */
    private void installApk(String path) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apkFile = new File(path);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getContext(),
                    AdManager.getInstance().getPkgName() + ".FileProvider", apkFile);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            getContext().startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.warn("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, system version: %s",
                    e.getMessage(), AdManager.getInstance().getPkgName(), getContext().getApplicationInfo().targetSdkVersion,
                    Build.VERSION.SDK_INT);
        }
    }

    /**
     * Built-in download into the hashed path. Codes 0 and 1 both lead to verifying the file and
     * installing it, but only code 0 reports event 22; any other code shows the failure toast and
     * reports event 23.
     */
    private void startInternalDownload(final String url, final Bundle extra,
                                       final AdActionCallback callback) {
        final String path = buildApkPath(url);
        DownloadUtils.download(url, path, new DownloadListener() {
            @Override
            public void onProgress(float received, float total) {
            }

            @Override
            public void onStart() {
                AdLogger.info("================> Internal downloader: start download");
                showFormattedToast(R.string.m4399ad_message_start_download, extra.getString("appName"));
                callback.onEvent(21, extra);
            }

            @Override
            public void onFinished(int errorCode) {
                AdLogger.info("================> Internal downloader: download finished with code %s", errorCode);
                pendingUrls.remove(url);
                if (errorCode == 0 || errorCode == 1) {
                    if (errorCode == 0) {
                        callback.onEvent(22, extra);
                    }

                    // verifyApk yields the package name the file declares; an empty or invalid one
                    // marks the file as corrupted, so a toast is shown, the file is deleted and no
                    // event is reported.
                    String packageName = DownloadUtils.verifyApk(getContext(), path);
                    if (TextUtils.isEmpty(packageName) || NetworkUtils.isInvalid(packageName)) {
                        showToast(R.string.m4399ad_error_corrupted_apk_file);
                        DownloadUtils.deleteFile(path);
                        return;
                    }

                    installApk(path);
                } else {
                    showToast(R.string.m4399ad_message_download_failed);
                    callback.onEvent(23, extra);
                }
            }
        });
    }

    /**
     * Runs when no external downloader applies. With a network it shows a confirm dialog on the
     * given context, which must then be an Activity for the cast to hold. Without a network it
     * only logs, and neither the user nor the callback hears of it.
     */
    private void startDefaultDownload(Context context, final Bundle extra,
                                      final AdActionCallback callback) {
        AdLogger.info("Will use default downloader: extra params: %s", extra);
        final String url = extra.getString("KEY_BUNDLE_NORMAL_URL");
        if (NetworkUtils.isConnected(context)) {
            NetworkConfirmDialog.show((Activity) context,
                    new int[]{R.string.m4399ad_dialog_title_confirm_download,
                            R.string.m4399ad_action_download,
                            R.string.m4399ad_action_cancel},
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any button but the positive one leaves the URL unmarked, so a later
                            // tap can ask again.
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            pendingUrls.add(url);
                            startInternalDownload(url, extra, callback);
                        }
                    });
        } else {
            AdLogger.error("Unable to start default downloader...");
        }
    }

    /**
     * Reads the URL from "KEY_BUNDLE_NORMAL_URL"; a repeat while that URL is pending only shows
     * the "downloading" toast with the app name.
     */
    void download(Context context, final Bundle extra, final AdActionCallback callback) {
        final String url = extra.getString("KEY_BUNDLE_NORMAL_URL");
        if (pendingUrls.contains(url)) {
            AdLogger.warn("<+++++++++++++++++++++++++++++>");
            showFormattedToast(R.string.m4399ad_message_downloading, extra.getString("appName"));
            return;
        }
        Downloader downloader = AdManager.getInstance().getDownloader();
        // Ads whose "origin" is "ucenter" take the built-in path even when an external downloader
        // is set; a missing origin counts as not "ucenter".
        boolean isUcAd = "ucenter".equals(extra.getString("origin", ""));
        if (downloader != null && !isUcAd) {
            AdLogger.info("Will use external downloader: extra params: %s", extra);
            pendingUrls.add(url);
            downloader.download(url, bundleToJson(extra), createExternalListener(url, extra, callback));
            return;
        }

        startDefaultDownload(context, extra, callback);
    }

    /**
     * Forgets all in-progress URLs, so the next request for any of them starts a new download; a
     * listener still running later removes its URL from the emptied set with no effect.
     */
    public static void clearPendingUrls() {
        pendingUrls.clear();
    }
}
