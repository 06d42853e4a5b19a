/*
 * Tests RewardVideoManager (ad type "5"): failover to a loading config, a full show cycle with
 * reward, a close without reward, early or unknown shows, and release. A recording Events listener
 * gets each callback as a string, and tests idle the main Looper until the expected entry appears.
 * They then check isReady, the latest dialog and the receiver's report counts. The singleton
 * manager outlives each test, and setUp re-initialises the SDK with the four positions every time.
 */
package com.elvatix.adunion.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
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
public class RewardVideoManagerTest {
    private final RewardVideoManager manager = RewardVideoManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // rv-failover fails on an empty platform 3 config and loads GDT unit rv-gdt; rv-fail has
        // only empty configs.
        AdUnionSdk.init(activity, TestHost.mediationConfig(
                TestHost.position("rv-failover", "5", "3:", "1:rv-gdt"),
                TestHost.position("rv-fail", "5", "5:", "3:"),
                TestHost.position("rv-early", "5", "1:rv-gdt-early"),
                TestHost.position("rv-tt", "5", "5:rv-tt")));
    }

    @Test
    public void failsOverThenShowsToTheClose() {
        // Baselines, because earlier tests also leave request and fail hits at the receiver.
        int request = TestHost.reports("request", "5", "");
        int fail = TestHost.reports("fail", "5", "");
        Events events = load("rv-failover");
        TestHost.idleUntil(() -> events.list.contains("loaded"));
        assertTrue(manager.isReady("rv-failover"));
        manager.show(activity, "rv-failover");
        TestHost.idleUntil(() -> events.list.contains("show"));
        View ad = TestHost.adView(ShadowDialog.getLatestDialog());
        // Clicking the ad view gives "click" and then the reward "complete".
        ad.performClick();
        TestHost.idleUntil(() -> events.list.contains("complete"));
        TestHost.button(ad, "Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.list.contains("close"));
        // The shown ad is used up at close, before the reload lands.
        assertFalse(manager.isReady("rv-failover"));
        // the adapter loads the next ad after close
        TestHost.idleUntil(() -> events.list.size() == 6);
        assertEquals("[loaded, show, click, complete, close, loaded]", events.list.toString());
        assertTrue(manager.isReady("rv-failover"));
        // Two requests for rv-gdt: the first load and the reload after close.
        TestHost.idleUntil(() -> TestHost.reports("request", "5", "rv-gdt") == 2);
        // The failing empty-unit config adds exactly one request and one fail.
        assertEquals(request + 1, TestHost.reports("request", "5", ""));
        assertEquals(fail + 1, TestHost.reports("fail", "5", ""));
        assertEquals(1, TestHost.reports("show", "5", "rv-gdt"));
        assertEquals(1, TestHost.reports("click", "5", "rv-gdt"));
        // a rewarded view is not reported as a close
        assertEquals(0, TestHost.reports("close", "5", "rv-gdt"));
    }

    @Test
    public void allConfigsFailingGiveTheLastError() {
        Events events = load("rv-fail");
        TestHost.idleUntil(() -> !events.list.isEmpty());
        // Only the last config's error is delivered; a platform 3 config's message carries no 5004
        // code.
        assertEquals("[failed [Reward Video] no ad for an empty unit id]", events.list.toString());
        assertFalse(manager.isReady("rv-fail"));
    }

    @Test
    public void showBeforeLoadAndUnknownPositionFail() {
        Events unknown = load("rv-unknown");
        // show after a failed load also fails, without the "[Reward Video]" prefix.
        manager.show(activity, "rv-unknown");
        assertEquals("[failed Can not load ad,please check the posId is correct, failed AD not ready now!]",
                unknown.list.toString());
        // with no listener there is nobody to tell, and no crash
        manager.load(activity, "rv-unknown", null);
        Events early = load("rv-early");
        // Shown before the load completes, so the first callback is the refusal.
        manager.show(activity, "rv-early");
        TestHost.idleUntil(() -> !early.list.isEmpty());
        assertEquals("failed [Reward Video] AD not ready now!", early.list.get(0));
        // The refused show opened no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void closeWithoutRewardIsReportedAndReleaseForgetsThePosition() {
        Events events = load("rv-tt");
        TestHost.idleUntil(() -> events.list.contains("loaded"));
        manager.show(activity, "rv-tt");
        TestHost.idleUntil(() -> events.list.contains("show"));
        // Closed without clicking, so there is no "complete" in the trace below.
        TestHost.button(TestHost.adView(ShadowDialog.getLatestDialog()), "Close").performClick();
        // the shown ad is used up: a show before the next one loads is refused
        manager.show(activity, "rv-tt");
        TestHost.idleUntil(() -> events.list.size() == 5);
        // Five callbacks: load, show, close, the refused show, then the reload.
        assertEquals("[loaded, show, close, failed [Reward Video] AD not ready now!, loaded]", events.list.toString());
        // Unlike a rewarded view, this close without reward is reported.
        TestHost.idleUntil(() -> TestHost.reports("close", "5", "rv-tt") == 1);
        manager.release("rv-tt");
        assertFalse(manager.isReady("rv-tt"));
        Dialog shown = ShadowDialog.getLatestDialog();
        manager.show(activity, "rv-tt");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After release, show opens no new dialog and adds no callback, so the list stays at five.
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertEquals(5, events.list.size());
    }

    private Events load(String positionId) {
        Events events = new Events();
        // Unlike the full-screen manager, load takes no count argument.
        manager.load(activity, positionId, events);
        return events;
    }

    private static class Events implements OnAuRewardVideoAdListener {
        final List<String> list = new ArrayList<>();

        @Override
        public void onVideoAdLoaded() {
            list.add("loaded");
        }

        @Override
        public void onVideoAdFailed(String errorMsg) {
            list.add("failed " + errorMsg);
        }

        @Override
        public void onVideoAdShow() {
            list.add("show");
        }

        @Override
        public void onVideoAdClicked() {
            list.add("click");
        }

        @Override
        public void onVideoAdComplete() {
            list.add("complete");
        }

        @Override
        public void onVideoAdClosed() {
            list.add("close");
        }
    }
}
