package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import standin.server.StandInServer;

/**
 * What the tests share: one stand-in server per test JVM (the own SDK's ad server and the
 * mediation's report receiver), bounded waits on the main Looper for work that answers later, and
 * the parts of the stand-ins' ad views that a test taps.
 */
public final class TestHost {
    private static StandInServer server;

    private TestHost() {
    }

    /** The stand-in server, started once; the own SDK's server URL setting points at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("m4399ad.server", server.baseUrl());
        return server;
    }

    /** The mediation's init config: the four platforms, reports to the stand-in, the positions given. */
    public static String mediationConfig(String... positions) {
        return "{\"reportUrl\":\"" + server().baseUrl() + "report\","
                + "\"platforms\":[{\"platformId\":\"1\",\"appId\":\"gdt-app\",\"appKey\":\"\"},"
                + "{\"platformId\":\"3\",\"appId\":\"mtg-app\",\"appKey\":\"mtg-key\"},"
                + "{\"platformId\":\"4\",\"appId\":\"m4399-app\",\"appKey\":\"\"},"
                + "{\"platformId\":\"5\",\"appId\":\"tt-app\",\"appKey\":\"\"}],"
                + "\"positions\":[" + String.join(",", positions) + "]}";
    }

    /** One position of the init config; each config is "platformId:unitId". */
    public static String position(String positionId, String adType, String... configs) {
        StringBuilder json = new StringBuilder("{\"positionId\":\"" + positionId + "\",\"adType\":\""
                + adType + "\",\"configs\":[");
        for (int i = 0; i < configs.length; i++) {
            String[] parts = configs[i].split(":", -1);
            json.append(i == 0 ? "" : ",").append("{\"platformId\":\"").append(parts[0])
                    .append("\",\"unitId\":\"").append(parts[1]).append("\",\"placementId\":\"p-")
                    .append(parts[1]).append("\"}");
        }
        return json.append("]}").toString();
    }

    /** The host's answer for the video's meta: 15 s, 1280x720. */
    public static void addVideoMeta(String url) {
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
    }

    /** Runs the main Looper (its clock too) until the condition holds; fails after 10 s of real time. */
    public static void idleUntil(BooleanSupplier condition) {
        until(condition, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)));
    }

    /** Waits, with the main Looper left alone, until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        until(condition, () -> { });
    }

    private static void until(BooleanSupplier condition, Runnable step) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            step.run();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** The recorded mediation reports of one event, e.g. "click". */
    public static int reports(String event, String adType, String unitId) {
        return server().hits("report?event=" + event + "&adType=" + adType + "&platformId=").stream()
                .filter(hit -> hit.path.endsWith("&unitId=" + unitId)).toArray().length;
    }

    /** The ad view of a stand-in's full-screen dialog; a tap on it clicks the ad. */
    public static View adView(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The stand-in ad's button with the text ("Close", or "Skip" on a splash ad); its parent is the ad. */
    public static View button(View ad, String text) {
        ArrayList<View> found = new ArrayList<>();
        ad.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
