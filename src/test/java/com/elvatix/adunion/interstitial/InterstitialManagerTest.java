/*
 * Runs InterstitialManager (ad type "3") through load, show, tap and close on platforms 1, 3 and
 * 5. It also covers failover between configs, a show that comes too early, unknown positions and
 * destroyAd. Helpers tie the steps together: load clears the shared events list and waits for the
 * first callback. show checks that a new dialog opened and is showing, and tap clicks the dialog's
 * ad view or a named button, each followed by half a second of Looper idling so posted work runs.
 * MANAGER is a static singleton, so positions loaded in one test stay loaded in later ones.
 */
package com.elvatix.adunion.interstitial;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class InterstitialManagerTest {
    private static final String NO_AD = "no ad for an empty unit id";
    private static final InterstitialManager MANAGER = InterstitialManager.getInstance();

    /**
     * Cleared by load and by tests before each step, so assertions see only the current step's
     * callbacks.
     */
    private final List<String> events = new ArrayList<>();
    private final OnAuInterstitialAdListener listener = new OnAuInterstitialAdListener() {
        @Override
        public void onInterstitialLoaded() {
            events.add("loaded");
        }

        @Override
        public void onInterstitialLoadFailed(String errorMsg) {
            events.add("failed " + errorMsg);
        }

        @Override
        public void onInterstitialClicked() {
            events.add("click");
        }

        @Override
        public void onInterstitialClosed() {
            events.add("closed");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        // Positions with an empty unit id before the colon are meant to fail; int-over fails on
        // platform 1 and loads on platform 3.
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), TestHost.mediationConfig(
                TestHost.position("int-1", "3", "1:int-u1"),
                TestHost.position("int-3", "3", "3:int-u3"),
                TestHost.position("int-5", "3", "5:int-u5"),
                TestHost.position("int-over", "3", "1:", "3:int-over3"),
                TestHost.position("int-fail", "3", "3:", "1:"),
                TestHost.position("int-early", "3", "1:int-early1"),
                TestHost.position("int-destroy", "3", "1:int-destroy1")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load(String positionId) {
        events.clear();
        MANAGER.loadAd(activity, positionId, listener);
        // Waits for the first callback, then idles so work posted after it also runs.
        TestHost.idleUntil(() -> !events.isEmpty());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Shows the position's ad and returns the dialog it opened. */
    private static Dialog show(String positionId) {
        Dialog before = ShadowDialog.getLatestDialog();
        MANAGER.showAd(positionId);
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The position id is the failure message; the same dialog as before would mean nothing was
        // shown.
        assertNotSame(positionId, before, shown);
        assertTrue(shown.isShowing());
        return shown;
    }

    /** Taps the dialog's ad, or the button with the given text. */
    private static void tap(Dialog dialog, String button) {
        View ad = TestHost.adView(dialog);
        (button == null ? ad : TestHost.button(ad, button)).performClick();
        idle();
    }

    @Test
    public void loadShowClickCloseThenTheNextAdOnEachPlatform() {
        for (String platform : asList("1", "3", "5")) {
            load("int-" + platform);
            assertEquals(platform, asList("loaded"), events);
            Dialog dialog = show("int-" + platform);
            tap(dialog, null);
            tap(dialog, "Close");
            // Only the first three are compared because the reload after close appends another
            // "loaded".
            assertEquals(platform, asList("loaded", "click", "closed"), events.subList(0, 3));
            // the next ad loaded after close
            tap(show("int-" + platform), "Close");
            assertFalse(platform + events, events.toString().contains("failed"));
            String unitId = "int-u" + platform;
            // Exactly one click report per unit, e.g. int-u3 for platform "3".
            TestHost.idleUntil(() -> TestHost.reports("click", "3", unitId) == 1);
        }
    }

    @Test
    public void failingConfigHandsOverToTheNextAndAllFailingGiveTheLastError() {
        load("int-over");
        assertEquals(asList("loaded"), events);
        show("int-over");

        load("int-fail");
        // Both configs fail, and the listener gets one error carrying the last config's 5004
        // message.
        assertEquals(asList("failed [Interstitial] 5004: " + NO_AD), events);
    }

    @Test
    public void showBeforeLoadAndUnknownPositionFail() {
        events.clear();
        MANAGER.loadAd(activity, "int-early", listener);
        // Called before the load finishes, so "not ready" arrives first and "loaded" after it.
        MANAGER.showAd("int-early");
        TestHost.idleUntil(() -> events.size() == 2);
        assertEquals(asList("failed [Interstitial] AD not ready now!", "loaded"), events);

        events.clear();
        MANAGER.loadAd(activity, "int-none", listener);
        MANAGER.showAd("int-none");
        // No idling is needed: both unknown-position failures are delivered during the calls
        // themselves.
        assertEquals(asList("failed Can not load ad,please check the posId is correct",
                "failed AD not ready now!"), events);
        // with no listener there is nobody to tell, and no crash
        MANAGER.loadAd(activity, "int-none", null);

        // An adapter shown before any load has no listener to tell, and does not crash.
        new InterstitialAdapter(AdPositionProvider.getAdPositionMeta("3", "int-early")).showAd();
    }

    @Test
    public void destroyAdForgetsThePosition() {
        load("int-destroy");
        MANAGER.destroyAd("int-destroy");
        Dialog before = ShadowDialog.getLatestDialog();
        events.clear();
        MANAGER.showAd("int-destroy");
        idle();
        // After destroyAd, showing opens no dialog and fires no callback.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(asList(), events);
    }
}
