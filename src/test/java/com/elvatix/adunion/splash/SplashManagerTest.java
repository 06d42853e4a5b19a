/*
 * Loads splash positions through SplashManager into a FrameLayout set as an Activity's content
 * view. It checks the listener's event order, the mediation's show and click reports, the
 * hand-over from a failing config to the next, and removePosition. init builds type "2" positions:
 * one per platform, one whose first config fails, and one that fails on every config. The position
 * splash-rm is passed in, so a test can re-init with a different config for it. load clears the
 * events and the container, waits for the first event, then runs the main Looper 500 ms more.
 */
package com.elvatix.adunion.splash;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.sdk.AdUnionSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    /**
     * The expected platform message for a config whose unit id is empty, as "1:" gives.
     */
    private static final String NO_AD = "no ad for an empty unit id";

    private final List<String> events = new ArrayList<>();
    private final OnAuSplashAdListener listener = new OnAuSplashAdListener() {
        @Override
        public void onSplashExposure() {
            events.add("exposure");
        }

        @Override
        public void onSplashClicked() {
            events.add("click");
        }

        @Override
        public void onSplashDismissed() {
            events.add("dismiss");
        }

        @Override
        public void onSplashLoadFailed(String errorMsg) {
            events.add("failed " + errorMsg);
        }
    };
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        init(TestHost.position("splash-rm", "2", "1:splash-rm1"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private void init(String removed) {
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), TestHost.mediationConfig(
                TestHost.position("splash-1", "2", "1:splash-u1"),
                TestHost.position("splash-3", "2", "3:splash-u3"),
                TestHost.position("splash-5", "2", "5:splash-u5"),
                TestHost.position("splash-over", "2", "1:", "5:splash-over5"),
                TestHost.position("splash-fail", "2", "1:", "5:", "3:"), removed));
    }

    private void load(String positionId) {
        events.clear();
        // Emptied so that getChildAt(0) afterwards is the new ad view.
        container.removeAllViews();
        SplashManager.getInstance().loadSplash(activity, container, positionId, listener);
        TestHost.idleUntil(() -> !events.isEmpty());
        // The extra 500 ms lets any event after the first one land, so the equality asserts would
        // catch it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void splashShowsInTheContainerThenClickAndDismissOnEachPlatform() {
        for (String platform : asList("1", "3", "5")) {
            load("splash-" + platform);
            // The platform id serves as the assert message, to tell the loop's rounds apart.
            assertEquals(platform, asList("exposure"), events);
            View ad = container.getChildAt(0);
            ad.performClick();
            if (platform.equals("3")) {
                // the countdown runs out
                TestHost.idleUntil(() -> events.size() == 3);
            } else {
                // Skip ends the splash on platforms 1 and 5, which yields dismiss.
                TestHost.button(ad, "Skip").performClick();
            }
            assertEquals(platform, asList("exposure", "click", "dismiss"), events);
            String unitId = "splash-u" + platform;
            // These unit ids appear only in this test, so exactly one show report and one click
            // report are expected.
            TestHost.idleUntil(() -> TestHost.reports("show", "2", unitId) == 1
                    && TestHost.reports("click", "2", unitId) == 1);
        }
    }

    @Test
    public void failingConfigHandsOverToTheNextAndAllFailingGiveTheLastError() {
        load("splash-over");
        assertEquals(asList("exposure"), events);
        assertEquals(1, container.getChildCount());

        load("splash-fail");
        // All three configs fail; the error passed on is the last one's (platform 3), prefixed
        // with "[Splash]".
        assertEquals(asList("failed [Splash] " + NO_AD), events);
    }

    @Test
    public void unknownPositionFailsAndRemovePositionForgetsTheCachedConfig() {
        SplashManager.getInstance().loadSplash(activity, container, "splash-none", listener);
        // An unknown position answers synchronously, with no Looper run.
        assertEquals(asList("failed Can not load ad,please check the posId is correct"), events);
        // with no listener there is nobody to tell, and no crash
        SplashManager.getInstance().loadSplash(activity, container, "splash-none", null);

        load("splash-rm");
        assertEquals(asList("exposure"), events);
        // splash-rm now has only an empty platform-5 config.
        init(TestHost.position("splash-rm", "2", "5:"));
        // Drops the config cached by the first load, so the next load reads the re-inited one and
        // fails.
        SplashManager.getInstance().removePosition("splash-rm");
        load("splash-rm");
        // This time the failing config is platform 5's, and its message carries the code 5004.
        assertEquals(asList("failed [Splash] 5004: " + NO_AD), events);
    }
}
