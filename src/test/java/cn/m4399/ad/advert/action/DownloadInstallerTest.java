/*
 * Tests what follows a tap on the shown video ad's content view: the SDK's own download, started
 * from a confirmation dialog, and the path through a downloader that the host app sets on
 * AdManager. Setup shows the ad with its video meta registered. It also records how many
 * download-start, -done and -failed tracking hits the test server already has, so each test
 * asserts on the new hits only. The own path saves into the cache's download folder. A file that
 * the package manager reads as an archive goes to the installer, and one it cannot read is deleted
 * with a toast. Teardown clears the host downloader and the pending URLs so the next test starts
 * from the own path.
 */
package cn.m4399.ad.advert.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdActionTest;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.spi.Downloader;
import standin.server.StandInServer;
import testsupport.TestHost;

/** The APK download of a tap on the shown m4399-video ad (action type 6). */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private View content;
    private int started;
    private int done;
    private int failed;

    @Before
    public void showVideoAd() {
        server = TestHost.server();
        TestHost.addVideoMeta(server.baseUrl() + "media/video.mp4");
        content = AdActionTest.showAd("m4399-video").findViewById(R.id.m4399ad_id_view_ad_content);
        // Hits from earlier tests may already be recorded, so these baselines are what the
        // assertions add one to.
        started = hits("start");
        done = hits("done");
        failed = hits("failed");
    }

    @After
    public void dropHostDownloader() {
        // Without this, a host downloader set by one test would catch the next test's taps, and a
        // URL left pending would make the next tap count as a repeat.
        AdManager.getInstance().setDownloader(null);
        DownloadInstaller.clearPendingUrls();
    }

    @Test
    public void downloadedFileThatIsNoApkIsDeletedWithToast() {
        // With no host downloader, the tap opens the SDK's confirmation dialog, and confirm()
        // presses its positive button.
        content.performClick();
        confirm();
        // No archive info is registered for the downloaded path, so the package manager does not
        // read it as an APK. The SDK shows the corrupted-file toast and deletes the file.
        TestHost.idleUntil(() -> app.getString(R.string.m4399ad_error_corrupted_apk_file)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, downloads().length);
        // The rejected file still counts as one started and one finished download for tracking.
        TestHost.idleUntil(() -> hits("start") == started + 1 && hits("done") == done + 1);
    }

    @Test
    public void downloadedApkGoesToTheInstallerThroughFileProvider() {
        content.performClick();
        AlertDialog dialog = confirm();
        // Only the dialog's messages run: the download's answer stays queued until the package
        // manager has its answer for the file.
        for (int i = 0; dialog.isShowing() && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The file is waited for without running the main looper, so the download's queued answer
        // is handled only after the archive info is set below.
        TestHost.waitUntil(() -> downloads().length > 0 && downloads()[0].getName().endsWith(".apk"));
        File apk = downloads()[0];
        PackageInfo info = new PackageInfo();
        info.packageName = "standin.app";
        // Registering package info for this exact path is what makes the file read as a valid APK.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);

        TestHost.idleUntil(() -> hits("done") == done + 1);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The installer gets a content URI under the FileProvider authority and the download path
        // name rather than a file path, plus read permission on it.
        assertEquals("content://cn.m4399.ad.FileProvider/m4399ad_download/" + apk.getName(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void hostDownloaderGetsUrlAndExtrasAndItsAnswersAreReported() throws JSONException {
        final List<String> urls = new ArrayList<>();
        final List<JSONObject> extras = new ArrayList<>();
        final List<DownloadListener> listeners = new ArrayList<>();
        // This downloader only records each call, so the test drives the listener's answers by
        // hand.
        AdManager.getInstance().setDownloader(new Downloader() {
            @Override
            public void download(String url, JSONObject extra, DownloadListener listener) {
                urls.add(url);
                extras.add(extra);
                listeners.add(listener);
            }
        });

        content.performClick();
        // The second tap comes while the first URL is still pending, so it only toasts that the
        // app is downloading; urls keeps a single entry.
        content.performClick();
        assertEquals("Stand-in App is downloading", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(server.baseUrl() + "media/app.apk"), urls);
        assertEquals("Stand-in App", extras.get(0).getString("appName"));
        // onStart followed by onFinished(0) is reported as one start and one done, and it frees
        // the URL for another tap.
        listeners.get(0).onStart();
        listeners.get(0).onFinished(0);

        content.performClick();
        // The third tap reached the downloader again; finishing it with 2 is reported as failed
        // and toasts the failure message.
        listeners.get(1).onFinished(2);
        assertEquals(app.getString(R.string.m4399ad_message_download_failed), ShadowToast.getTextOfLatestToast());
        TestHost.idleUntil(() -> hits("start") == started + 1 && hits("done") == done + 1 && hits("failed") == failed + 1);
        // The first new start hit is at index started. Its body carries the extras' appName.
        assertEquals("Stand-in App", new JSONObject(server.hits("track/download-start").get(started).body)
                .getString("appName"));
    }

    /**
     * Returns the dialog so the caller can watch whether it is still showing.
     */
    private AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private File[] downloads() {
        File[] files = new File(app.getCacheDir(), "download").listFiles();
        // listFiles returns null while the folder does not exist, which is read here as no
        // downloads.
        return files == null ? new File[0] : files;
    }

    private int hits(String event) {
        // Only hits whose query names this ad unit are counted.
        return server.hits("track/download-" + event + "?ad=m4399-video").size();
    }
}
