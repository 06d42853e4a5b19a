/*
 * Exercises NativeAdManager (ad type "4"): platform failover, the callback sequence from load to
 * close, error messages, size handling and removePosition. Each load passes a recording Events
 * listener that also keeps the view handed to onNativeAdLoaded. The tests attach that view, click
 * it and await the receiver's report counts. setUp re-initialises the SDK with all eight positions
 * before every test.
 */
package com.elvatix.adunion.nativead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.platform.ToutiaoNativeAdProvider;
import com.elvatix.adunion.sdk.AdUnionSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {
    private static final String NO_AD = "no ad for an empty unit id";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnionSdk.init(activity, TestHost.mediationConfig(
                TestHost.position("native-failover", "4", "3:", "1:native-gdt"),
                TestHost.position("native-fail", "4", "3:", "5:"),
                TestHost.position("native-mtg", "4", "3:native-mtg"),
                TestHost.position("native-tt", "4", "5:native-tt"),
                TestHost.position("native-size", "4", "3:native-size"),
                TestHost.position("native-removed", "4", "5:"),
                TestHost.position("native-unrendered", "4", "1:native-unrendered"),
                TestHost.position("native-gdt-other", "4", "1:native-gdt-other")));
    }

    @Test
    public void failsOverToTheNextPlatformAndReportsTheAdsEvents() {
        // native-failover fails on Mintegral (an empty unit id) and loads from GDT
        String[][] ads = {{"native-failover", "native-gdt"}, {"native-mtg", "native-mtg"}, {"native-tt", "native-tt"}};
        // Each pair is the position to load and the unit id whose reports should appear; for
        // native-failover that is the GDT unit that actually loaded.
        for (String[] ad : ads) {
            Events events = load(ad[0], null);
            TestHost.idleUntil(() -> events.view != null);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(events.view);
            TestHost.idleUntil(() -> events.list.contains("exposure"));
            View close = TestHost.button(events.view, "Close");
            ((View) close.getParent()).performClick();
            close.performClick();
            TestHost.idleUntil(() -> events.list.size() == 4);
            assertEquals("[loaded, exposure, click, close]", events.list.toString());
            TestHost.idleUntil(() -> TestHost.reports("request", "4", ad[1]) == 1
                    && TestHost.reports("click", "4", ad[1]) == 1);
        }
        // Show reports are awaited for the two units after the loop, since they can arrive after
        // the click reports.
        TestHost.idleUntil(() -> TestHost.reports("show", "4", "native-gdt") == 1
                && TestHost.reports("show", "4", "native-mtg") == 1);
    }

    @Test
    public void allFailingGivesTheLastError() {
        Events events = load("native-fail", null);
        TestHost.idleUntil(() -> !events.list.isEmpty());
        // Both configs fail; only the last one's error, with code 5004, reaches the listener.
        assertEquals("[error [Native] 5004: " + NO_AD + "]", events.list.toString());
        Events unknown = load("native-unknown", null);
        TestHost.idleUntil(() -> !unknown.list.isEmpty());
        assertEquals("[error Can not load ad,please check the posId is correct]", unknown.list.toString());
        // with no listener there is nobody to tell, and no crash
        NativeAdManager.getInstance().loadAd(activity, "native-unknown", null, null);
        // A GDT ad with no room to render in is an error, never loaded.
        Events unrendered = load("native-unrendered", new NativeAdSize(0, 0));
        TestHost.idleUntil(() -> !unrendered.list.isEmpty());
        assertEquals("[error [Native] native ad render fail]", unrendered.list.toString());
        // Another GDT unit loads on its own adapter, with its own size.
        Events other = load("native-gdt-other", null);
        TestHost.idleUntil(() -> !other.list.isEmpty());
        assertEquals("[loaded]", other.list.toString());
        // A provider loaded with no listener has nobody to tell of an error, and does not crash.
        new ToutiaoNativeAdProvider().load(activity, new AdConfig("5", "", ""), null, null);
        // Idling a second lets any posted callback run, so a crash on the null listener would
        // surface here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mintegralMapsTheSizeMarkers() {
        // A width of -1 becomes 480 and a height of -2 becomes 320, while positive values stay as
        // given: (-1, 150) gives 480x150, (300, -2) gives 300x320.
        assertSize(new NativeAdSize(-1, 150), 480, 150);
        assertSize(new NativeAdSize(300, -2), 300, 320);
    }

    @Test
    public void removePositionForgetsThePosition() {
        Events first = load("native-removed", null);
        TestHost.idleUntil(() -> !first.list.isEmpty());
        assertEquals("[error [Native] 5004: " + NO_AD + "]", first.list.toString());
        // The position now has a single empty platform 3 config; removePosition drops the cached
        // one, so the next load uses the new config.
        AdUnionSdk.init(activity, TestHost.mediationConfig(TestHost.position("native-removed", "4", "3:")));
        NativeAdManager.getInstance().removePosition("native-removed");
        Events second = load("native-removed", null);
        TestHost.idleUntil(() -> !second.list.isEmpty());
        // The error now lacks the 5004 code, the form the platform 3 config gives, proving the old
        // platform 5 config was forgotten.
        assertEquals("[error [Native] " + NO_AD + "]", second.list.toString());
    }

    private void assertSize(NativeAdSize size, int width, int height) {
        Events events = load("native-size", size);
        TestHost.idleUntil(() -> events.view != null);
        assertEquals(width, events.view.getLayoutParams().width);
        assertEquals(height, events.view.getLayoutParams().height);
    }

    private Events load(String positionId, NativeAdSize size) {
        Events events = new Events();
        // size may be null, which the tests pass for ordinary loads.
        NativeAdManager.getInstance().loadAd(activity, positionId, size, events);
        return events;
    }

    private static class Events implements AuNativeAdListener {
        final List<String> list = new ArrayList<>();
        /**
         * Set by onNativeAdLoaded; tests poll it for non-null to know the ad is ready to attach.
         */
        View view;

        @Override
        public void onNativeAdLoaded(View view) {
            this.view = view;
            list.add("loaded");
        }

        @Override
        public void onNativeAdError(String errorMsg) {
            list.add("error " + errorMsg);
        }

        @Override
        public void onNativeAdExposure() {
            list.add("exposure");
        }

        @Override
        public void onNativeAdClicked() {
            list.add("click");
        }

        @Override
        public void onNativeAdClosed() {
            list.add("close");
        }
    }
}
