/*
 * Tests ExceptionTraceHandler.install, which replaces the default uncaught exception handler. A
 * crash with a stack frame under the key package is saved as a JSON .exception file in the folder,
 * with phone fields from TelephonyManager and the formatter's extra fields. Each crash in these
 * tests, saved or not, is passed to the handler that was the default before. A later install
 * uploads the saved files by POST and deletes each one the server accepted; a 404 or a refused
 * connection keeps it. setUp puts a recording handler in place as that prior default and runs
 * async tasks inline, and tearDown restores the JVM's own handler.
 */
package cn.m4399.ad.support.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.server.StandInServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class ExceptionTraceHandlerTest {
    /**
     * The package prefix that a crash's stack frames are matched against.
     */
    private static final String KEY = "cn.m4399.ad";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Throwable> forwarded = new ArrayList<>();
    private Thread.UncaughtExceptionHandler jvmHandler;
    private String dir;

    @Before
    public void setUp() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        // This handler stands in the place of the one install finds, and records what is passed on
        // to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));
        // The upload task runs inside execute(), so it has finished when install returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dir = tmp.getRoot() + "/traces";
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Test
    public void keyedCrashIsSavedForwardedAndUploadedAtNextInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so the handler may read the phone identifiers set on the
        // shadow below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("area10-imei");
        shadowOf(tm).setSubscriberId("area10-imsi");
        shadowOf(tm).setLine1Number("area10-phone");
        String url = TestHost.server().baseUrl() + "trace/area10-upload";

        // The formatter's sdk_version pair is added to the saved JSON next to the device fields.
        ExceptionTraceHandler.install(dir, KEY, url, new ExceptionFormatter().key("sdk_version").value("area10-sdk"));
        Throwable crash = new IllegalStateException("area10 crash");
        crash(crash);

        // The prior handler gets the very same throwable, once.
        assertEquals(1, forwarded.size());
        assertSame(crash, forwarded.get(0));
        File[] saved = traces();
        assertEquals(1, saved.length);
        String content = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        JSONObject json = new JSONObject(content);
        assertEquals("area10-sdk", json.getString("sdk_version"));
        assertEquals("area10-imei", json.getString("device_id"));
        assertEquals(Build.MODEL, json.getString("device_model"));
        assertEquals(Build.VERSION.RELEASE, json.getString("device_model_version"));
        assertEquals("Android", json.getString("device_plateform_type"));
        assertEquals("area10-imsi", json.getString("device_sim_imsi"));
        assertEquals("area10-phone", json.getString("device_phone"));
        assertTrue(json.getString("trace").contains("IllegalStateException: area10 crash"));
        // The trace includes this test class's frame, which is what places the crash under the key
        // package.
        assertTrue(json.getString("trace").contains(getClass().getName()));
        // Nothing is uploaded at crash time; the upload waits for the next install.
        assertEquals(0, TestHost.server().hits("trace/area10-upload").size());

        // The second install sends the saved file unchanged as the POST body and deletes it once
        // the server accepts it.
        ExceptionTraceHandler.install(dir, KEY, url, new ExceptionFormatter());

        List<StandInServer.Hit> hits = TestHost.server().hits("trace/area10-upload");
        assertEquals(1, hits.size());
        assertEquals("POST", hits.get(0).method);
        assertEquals(content, hits.get(0).body);
        assertEquals(0, traces().length);
    }

    @Test
    public void crashWithoutKeyIsNotSavedButForwarded() {
        ExceptionTraceHandler.install(dir, KEY, TestHost.server().baseUrl() + "trace/area10-nokey", new ExceptionFormatter());
        Throwable crash = new RuntimeException("area10 elsewhere");
        // The only frame is outside the key package, so the crash is passed on but not saved.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.other.App", "run", "App.java", 7)});
        crash(crash);

        assertEquals(1, forwarded.size());
        assertSame(crash, forwarded.get(0));
        assertEquals(0, traces().length);
    }

    @Test
    public void failedUploadKeepsTheFile() throws Exception {
        String notFound = TestHost.server().baseUrl() + "area10-missing/trace";
        ExceptionTraceHandler.install(dir, KEY, notFound, new ExceptionFormatter());
        crash(new IllegalStateException("area10 kept"));

        // The server answers 404.
        ExceptionTraceHandler.install(dir, KEY, notFound, new ExceptionFormatter());
        // The upload was tried once, and the 404 leaves the file in place.
        assertEquals(1, TestHost.server().hits("area10-missing/trace").size());
        assertEquals(1, traces().length);

        // Nothing listens on the port.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            // The port comes from a socket that is closed at once, so connecting to it is refused.
            port = socket.getLocalPort();
        }
        ExceptionTraceHandler.install(dir, KEY, "http://127.0.0.1:" + port + "/trace/area10", new ExceptionFormatter());
        // A refused connection also keeps the file.
        assertEquals(1, traces().length);
    }

    private static void crash(Throwable crash) {
        // Calls whatever handler is the default now, which is the one install set, as a dying
        // thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
    }

    private File[] traces() {
        // Only files with the .exception suffix count, so other files in the folder are ignored.
        return new File(dir).listFiles((d, name) -> name.endsWith(".exception"));
    }
}
