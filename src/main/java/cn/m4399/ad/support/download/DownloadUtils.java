/*
 * Downloads a file on a new worker thread and answers a DownloadListener by posting to the main
 * looper, so callbacks run on the main thread in the order they were posted. fetch does the
 * blocking work and returns the code that download then posts as onFinished, after any onStart and
 * onProgress posts. The class also reads an APK's package name and deletes files.
 */
package cn.m4399.ad.support.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.AdLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadUtils {
    private DownloadUtils() {
    }

    /**
     * Downloads url to path on a worker thread. The listener is answered on the main thread:
     * onStart, onProgress (at most every 200 ms), then onFinished with 0 (done), 1 (the file was
     * already there, without onStart) or -1 (failed). The body goes to path + ".tmp" first, so a
     * broken download never counts as already there.
     */
    public static void download(final String url, final String path,
                                final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fetch blocks only this worker; its code is posted after every progress post, so
                // onFinished always arrives last.
                final int code = fetch(url, path, listener, main);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(code);
                    }
                });
            }
        }, "m4399ad-download").start();
    }

    private static int fetch(String url, String path, final DownloadListener listener,
                             Handler main) {
        final File file = new File(path);
        // Checked before any connection is opened, so a file already there costs no network
        // traffic.
        if (file.exists()) {
            return 1;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });

        final File temp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        try {
            // Creates the target's missing directories; the temp file sits beside the target, so
            // the final rename stays within one directory.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 goes to the catch and yields -1.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }

            // getContentLength is -1 when the server sends no length, so listeners can receive a
            // total of -1.
            final float total = connection.getContentLength();
            long received = 0;
            // notified starts at 0 while uptimeMillis counts from boot, so the first chunk
            // normally posts progress; later posts wait at least 200 ms.
            long notified = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    received += count;
                    if (SystemClock.uptimeMillis() - notified >= 200) {
                        notified = SystemClock.uptimeMillis();
                        // Copied into a final value because the Runnable runs later on the main
                        // thread while received keeps growing.
                        final float done = received;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(done, total);
                            }
                        });
                    }
                }
            }
            // The rename runs only after try-with-resources has closed both streams, so the target
            // is complete when it appears; a failed rename counts as a failure.
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot move " + temp + " to " + file);
            }
            return 0;
        } catch (IOException e) {
            AdLogger.warn("Download %s failed: %s", url, e.getMessage());
            // Removes the partial temp file so the next attempt starts fresh; the connection is
            // closed in finally on every path.
            temp.delete();
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return the package name the package manager reads from the file, or null when the file
     * is no APK.
     */
    public static String verifyApk(Context context, String path) {
        // Only the package name is needed, so no extra flags are requested.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }

    public static void deleteFile(String path) {
        // The result of delete is ignored, so a missing file is not reported.
        new File(path).delete();
    }
}
