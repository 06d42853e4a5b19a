/*
 * Tests the three banner adapters against a mediation config with one unit for each network on the
 * "banner-all" position of type "1". Configs are paired with adapters by index, in the order the
 * position lists them. An Events listener records callbacks in order and keeps the loaded view.
 * The test adds that view to the activity's content, clicks the ad and its Close button, and
 * checks the callbacks and the server's reports. A second round checks that release() takes each
 * banner off the screen and stops any further loads.
 */
package com.elvatix.adunion.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvatix.adunion.core.banner.api.BannerAdapter;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.adunion.sdk.AdUnionSdk;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;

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
public class BannerAdTest {
    private Activity activity;
    private List<AdConfig> configs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdUnionSdk.init(activity, TestHost.mediationConfig(TestHost.position("banner-all", "1",
                "1:banner-gdt", "3:banner-mtg", "5:banner-tt")));
        // The position's configs are read back through the provider for the same type and name
        // that were given to init.
        configs = AdPositionProvider.getAdPositionMeta("1", "banner-all").configs;
    }

    @Test
    public void eachAdapterShowsItsBannerAndReportsClickAndClose() {
        BannerAdapter[] adapters = {new GdtBannerAd(), new MintegralBannerAd(), new PangleBannerAd()};
        for (int i = 0; i < adapters.length; i++) {
            Events events = new Events();
            adapters[i].initBanner(activity, configs.get(i), events);
            TestHost.idleUntil(() -> events.view != null);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(events.view);
            // The Close button is found by its text. Its parent is the ad view, so clicking the
            // parent gives "click" and the button itself gives "close".
            View close = TestHost.button(events.view, "Close");
            ((View) close.getParent()).performClick();
            close.performClick();
            assertEquals("[loaded, click, close]", events.list.toString());
            String unitId = configs.get(i).unitId;
            // The SDK reports loaded and click for this unit exactly once each.
            TestHost.idleUntil(() -> TestHost.reports("loaded", "1", unitId) == 1
                    && TestHost.reports("click", "1", unitId) == 1);
        }
        // release() takes each shown banner's ad off the screen, and drops Mintegral's reload every 10 s
        for (int i = 0; i < adapters.length; i++) {
            Events events = new Events();
            adapters[i].initBanner(activity, configs.get(i), events);
            TestHost.idleUntil(() -> events.view != null);
            if (events.view.getParent() == null) {
                // Mintegral's adapter reuses its view, shown since the loop above.
                ((ViewGroup) activity.findViewById(android.R.id.content)).addView(events.view);
            }
            // The ad view is kept before release so the test can check afterwards that it was
            // detached.
            View ad = (View) TestHost.button(events.view, "Close").getParent();
            adapters[i].release();
            // Idling for 11 s passes the 10-second reload, so a reload that was still scheduled
            // would add a second "loaded".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals("[loaded]", events.list.toString());
            assertNull(ad.getParent());
        }
    }

    @Test
    public void aFinishingActivityGivesActivityIsNull() {
        // The activity is finishing before any adapter starts, and each adapter reports the error
        // at once, without idling the looper.
        activity.finish();
        BannerAdapter[] adapters = {new GdtBannerAd(), new MintegralBannerAd(), new PangleBannerAd()};
        for (int i = 0; i < adapters.length; i++) {
            Events events = new Events();
            adapters[i].initBanner(activity, configs.get(i), events);
            assertEquals("[error [Banner] Activity is null]", events.list.toString());
        }
    }

    private static class Events implements OnAuBannerAdListener {
        /**
         * Callbacks in the order they arrived, compared as the list's text.
         */
        final List<String> list = new ArrayList<>();
        View view;

        @Override
        public void onBannerLoaded(View view) {
            this.view = view;
            list.add("loaded");
        }

        @Override
        public void onBannerFailed(String errorMsg) {
            list.add("error " + errorMsg);
        }

        @Override
        public void onBannerClicked() {
            list.add("click");
        }

        @Override
        public void onBannerClosed() {
            list.add("close");
        }
    }
}
