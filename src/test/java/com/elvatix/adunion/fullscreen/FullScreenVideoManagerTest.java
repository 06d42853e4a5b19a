/*
 * Drives FullScreenVideoManager through load, show, click, completion and close for full-screen
 * positions (ad type "6"), built from TestHost positions whose configs fail or load. Each test
 * loads with a recording Events listener and idles the main Looper until an expected callback
 * arrives. It then checks the callback order, isReady, the dialog shown, and the receiver's report
 * counts. The manager is a singleton, so setUp re-initialises the SDK with the same four positions
 * before every test.
 */
package com.elvatix.adunion.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.sdk.AdUnionSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoManagerTest {
    /**
     * The singleton keeps per-position state between tests, which is why each test uses its own
     * position ids.
     */
    private final FullScreenVideoManager manager = FullScreenVideoManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // fs-failover lists a platform 1 config with an empty unit id before the platform 5 unit
        // fs-tt; fs-fail lists two empty-unit configs.
        AdUnionSdk.init(activity, TestHost.mediationConfig(
                TestHost.position("fs-failover", "6", "1:", "5:fs-tt"),
                TestHost.position("fs-fail", "6", "5:", "1:"),
                TestHost.position("fs-gdt", "6", "1:fs-gdt"),
                TestHost.position("fs-other", "6", "5:fs-other")));
    }

    @Test
    public void failsOverThenShowsToTheClose() {
        // Baselines are read first because the receiver keeps hits from earlier tests; the checks
        // below expect exactly one more of each.
        int request = TestHost.reports("request", "6", "");
        int fail = TestHost.reports("fail", "6", "");
        Events events = load("fs-failover");
        TestHost.idleUntil(() -> events.list.contains("loaded"));
        assertTrue(manager.isReady("fs-failover"));
        manager.show(activity, "fs-failover");
        TestHost.idleUntil(() -> events.list.contains("show"));
        View ad = TestHost.adView(ShadowDialog.getLatestDialog());
        // Clicking the ad view in the dialog yields "click" and then "complete true".
        ad.performClick();
        TestHost.idleUntil(() -> events.list.contains("complete true"));
        TestHost.button(ad, "Close").performClick();
        // the shown ad is used up: a show before the next one loads is refused
        manager.show(activity, "fs-failover");
        // Idling delivers that refusal to the listener before isReady is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isReady("fs-failover"));
        // the adapter loads the next ad after close
        TestHost.idleUntil(() -> events.list.size() == 7);
        // Seven callbacks: load, the full show cycle, the refused show, then the reload after
        // close.
        assertEquals("[loaded, show, click, complete true, close, failed [Full Screen Video] AD not ready now!, loaded]",
                events.list.toString());
        assertTrue(manager.isReady("fs-failover"));
        // Reports go out off the main thread, so their counts are awaited rather than read at
        // once.
        TestHost.idleUntil(() -> TestHost.reports("click", "6", "fs-tt") == 1
                && TestHost.reports("complete", "6", "fs-tt") == 1);
        // The empty-unit config accounts for one request and one fail; fs-tt gets its own single
        // request and show.
        assertEquals(request + 1, TestHost.reports("request", "6", ""));
        assertEquals(fail + 1, TestHost.reports("fail", "6", ""));
        assertEquals(1, TestHost.reports("request", "6", "fs-tt"));
        assertEquals(1, TestHost.reports("show", "6", "fs-tt"));
    }

    @Test
    public void allConfigsFailingGiveOneError() {
        int fail = TestHost.reports("fail", "6", "");
        Events events = load("fs-fail");
        TestHost.idleUntil(() -> !events.list.isEmpty());
        // Only one error reaches the listener although both configs fail, and it carries the last
        // config's 5004 message.
        assertEquals("[failed [Full Screen Video] 5004: no ad for an empty unit id]", events.list.toString());
        assertFalse(manager.isReady("fs-fail"));
        // The receiver still gets one fail report per failed config, two in all.
        TestHost.idleUntil(() -> TestHost.reports("fail", "6", "") == fail + 2);
    }

    @Test
    public void showBeforeLoadAndUnknownPositionFail() {
        // Shown before any load, so no listener is known yet and nothing is recorded.
        manager.show(activity, "fs-unknown");
        Events unknown = load("fs-unknown");
        manager.show(activity, "fs-unknown");
        // The unknown position fails at load and at show, with messages lacking the "[Full Screen
        // Video]" prefix that adapter failures carry.
        assertEquals("[failed Can not load ad,please check the posId is correct, failed AD not ready now!]",
                unknown.list.toString());
        // with no listener there is nobody to tell, and no crash
        manager.load(activity, "fs-unknown", 1, null);
        // No dialog was opened by any of these calls.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gdtFullPlayIsComplete() {
        Events events = load("fs-gdt");
        TestHost.idleUntil(() -> events.list.contains("loaded"));
        manager.show(activity, "fs-gdt");
        // No click happens here, yet the platform 1 ad reports "complete true" just by playing.
        TestHost.idleUntil(() -> events.list.contains("complete true"));
        TestHost.idleUntil(() -> TestHost.reports("complete", "6", "fs-gdt") == 1);
    }

    @Test
    public void releaseForgetsOnlyThatPosition() {
        Events events = load("fs-gdt");
        Events other = load("fs-other");
        TestHost.idleUntil(() -> events.list.contains("loaded") && other.list.contains("loaded"));
        assertTrue(manager.isReady("fs-gdt"));
        manager.release("fs-gdt");
        assertFalse(manager.isReady("fs-gdt"));
        manager.show(activity, "fs-gdt");
        // A second of idling gives a wrongly kept ad time to open a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
        // release sends no callback, and the show on the released position tells no listener.
        assertEquals("[loaded]", events.list.toString());
        // The other position's loaded ad survives the release.
        assertTrue(manager.isReady("fs-other"));
        manager.show(activity, "fs-other");
        TestHost.idleUntil(() -> other.list.contains("show"));
    }

    private Events load(String positionId) {
        Events events = new Events();
        // Every load here passes 1 as the third argument.
        manager.load(activity, positionId, 1, events);
        return events;
    }

    /**
     * Records callbacks as strings so a whole sequence can be compared with one toString.
     */
    private static class Events implements OnAuFullScreenVideoAdListener {
        final List<String> list = new ArrayList<>();

        @Override
        public void onVideoAdLoaded() {
            list.add("loaded");
        }

        @Override
        public void onVideoAdFailed(String message) {
            list.add("failed " + message);
        }

        @Override
        public void onVideoAdShow() {
            list.add("show");
        }

        @Override
        public void onAdVideoBarClick() {
            list.add("click");
        }

        @Override
        public void onVideoAdComplete(boolean complete) {
            list.add("complete " + complete);
        }

        @Override
        public void onVideoAdClosed() {
            list.add("close");
        }
    }
}
