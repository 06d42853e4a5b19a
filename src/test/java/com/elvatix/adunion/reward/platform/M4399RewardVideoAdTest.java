/*
 * Drives the mediation's reward-video manager through platform 4, whose ads come from
 * VideoAdSingleton and open VideoAdActivity. It checks the host listener's events, the own SDK's
 * tracking hits and the mediation reports that the test server records. setUp inits the SDK with
 * two positions: one whose only config is unit m4399-video, and one naming a unit with no ad. It
 * also registers the video's meta and builds a host Activity. The server lives for the whole JVM,
 * so each test reads its counts before acting and then checks by how much they rose. loadAndShow
 * is the shared path from load to the opened ad screen.
 */
package com.elvatix.adunion.reward.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.view.WindowManager;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.material.MaterialAdLoader;
import cn.m4399.ad.advert.material.VideoCache;
import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.advert.video.VideoAdActivity;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdSingleton;

import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.adunion.reward.RewardVideoManager;
import com.elvatix.adunion.sdk.AdUnionSdk;

import testsupport.TestHost;

/**
 * Platform "4" of the reward video (the own SDK's VideoAdSingleton and its screen), against the
 * stand-in server; Robolectric's shadows give the host's video meta and playback.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399RewardVideoAdTest {
    private static final String UNIT = "m4399-video";
    private static final String POS = "reward4-pos";
    /**
     * Its config names unit reward4-none, which unknownUnitFailsWithNoAdMessage expects to answer
     * with no ad.
     */
    private static final String POS_NO_AD = "reward4-no-ad";

    /**
     * JUnit 4 makes a new test instance for each test, so each test starts with an empty recorder.
     */
    private final Events events = new Events();
    private final RewardVideoManager manager = RewardVideoManager.getInstance();
    private String videoUrl;
    private Activity host;

    @Before
    public void setUp() {
        // Runs before every test: "5" is the reward-video ad type here, and each config is
        // "platformId:unitId", so "4:" sends the position to platform 4.
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), TestHost.mediationConfig(
                TestHost.position(POS, "5", "4:" + UNIT), TestHost.position(POS_NO_AD, "5", "4:reward4-none")));
        // The server's video; the meta is registered under this URL, and VideoCache keys its file
        // by it.
        videoUrl = TestHost.server().baseUrl() + "media/video.mp4";
        TestHost.addVideoMeta(videoUrl);
        // setup() creates, starts and resumes the Activity; show starts the ad screen from it, and
        // the shadow records that start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The loader's cool-down (2 s of the wall clock per unit) outlives a test: a request for
     * another unit ends it.
     */
    @Before
    @After
    public void endCoolDown() {
        // Runs both before and after each test, so no unit is left in cool-down going into or out
        // of a test; the empty listener drops the answer.
        new MaterialAdLoader().loadAdIfAllowed(new AbsVideoAd.Prototype().withUnitId("reward4-other"),
                new AdLoader.Listener() {
                    @Override
                    public void onAdLoaded(Advert advert) {
                    }

                    @Override
                    public void onAdLoadFailed(String message) {
                    }
                }, true);
    }

    @Test
    public void loadShowClickCompleteAndClose() {
        // These are baselines, since the server's counts carry over from earlier tests; every
        // assert below compares against them.
        int requests = TestHost.reports("request", "5", UNIT);
        int closes = TestHost.reports("close", "5", UNIT);
        int impressions = tracked("impression");
        int clicks = tracked("click");
        VideoAdActivity screen = loadAndShow();
        // The start of playback, used for the 2 s wait before completion.
        long shownAt = System.currentTimeMillis();
        // Full screen (the mediation hides the status bar), turned as the 1280x720 video is.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.getRequestedOrientation());
        // The impression is tracked asynchronously; idleUntil runs the main Looper until the hit
        // lands, or fails after 10 s.
        TestHost.idleUntil(() -> tracked("impression") == impressions + 1);

        // The shadow lets the test fire the player's callbacks itself.
        ShadowVideoView player = shadowOf((VideoView) screen.findViewById(R.id.m4399ad_id_view_video));
        // Playback reads the cached file, not the URL, which is why loadAndShow waits for
        // VideoCache.isCached.
        assertEquals(VideoCache.getFile(videoUrl).getPath(), player.getVideoPath());
        // Passes null as the MediaPlayer, so this holds only while the screen's prepare listener
        // does not use its argument; the next line checks that playback started.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // A tap on the ad content is the click: one clicked event and one tracking hit must
        // follow.
        screen.findViewById(R.id.m4399ad_id_view_ad_content).performClick();
        TestHost.idleUntil(() -> events.count("clicked") == 1 && tracked("click") == clicks + 1);

        // The video plays to its end (2 s here: as long as the loader's cool-down since the load).
        TestHost.idleUntil(() -> System.currentTimeMillis() - shownAt >= 2000);
        // Ending playback yields exactly one complete event.
        player.getOnCompletionListener().onCompletion(null);
        TestHost.idleUntil(() -> events.count("complete") == 1);

        screen.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertTrue(screen.isFinishing());
        // After close, the mediation reloads the position. A second loaded event and a second
        // request report (load plus reload) show that it did.
        TestHost.idleUntil(() -> events.count("closed") == 1 && events.count("loaded") == 2
                && TestHost.reports("request", "5", UNIT) == requests + 2);
        // The reload leaves the position ready again.
        assertTrue(manager.isReady(POS));
        // Rewarded: no close report (it would have been sent before the reload's request report).
        assertEquals(closes, TestHost.reports("close", "5", UNIT));
        // No failure event came anywhere on this path.
        assertEquals(Collections.emptyList(), events.failed);
    }

    @Test
    public void showBeforeTheNextLoadAndCloseWithoutCompletion() {
        int requests = TestHost.reports("request", "5", UNIT);
        int closes = TestHost.reports("close", "5", UNIT);
        VideoAdActivity screen = loadAndShow();

        // The loaded ad is on the screen: another show before the next load answers an error.
        final List<String> errors = new ArrayList<>();
        // Calls the platform singleton directly, bypassing the manager, to see its own answer
        // while its ad is on screen.
        VideoAdSingleton.getInstance().show(host, new VideoAdListener() {
            @Override
            public void onAdError(String message) {
                errors.add(message);
            }
        });
        assertEquals(Collections.singletonList("No video ad is loaded"), errors);

        screen.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        // The reload's request report comes after the close report.
        TestHost.idleUntil(() -> events.count("closed") == 1 && TestHost.reports("request", "5", UNIT) == requests + 2);
        // The ad closed without completing: one close report and no complete event, the reverse of
        // the rewarded case.
        assertEquals(closes + 1, TestHost.reports("close", "5", UNIT));
        assertEquals(0, events.count("complete"));
    }

    @Test
    public void unknownUnitFailsWithNoAdMessage() {
        manager.load(host, POS_NO_AD, events);
        TestHost.idleUntil(() -> events.count("failed") == 1);
        // The manager prefixes the platform's message with "[Reward Video]"; the failure comes
        // only after the Looper runs.
        assertEquals(Collections.singletonList("[Reward Video] No ad available"), events.failed);
        assertEquals(0, events.count("loaded"));
    }

    /** Loads the position, shows it and builds the screen the show opens, as the host would. */
    private VideoAdActivity loadAndShow() {
        manager.load(host, POS, events);
        // Both the loaded event and the cached file are needed, since the screen plays from the
        // cache.
        TestHost.idleUntil(() -> events.count("loaded") == 1 && VideoCache.isCached(videoUrl));
        assertTrue(manager.isReady(POS));

        manager.show(host, POS);
        // Robolectric does not launch the started Activity, so the Intent is taken from the host's
        // shadow and the screen is built from it, as the system would.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoAdActivity.class.getName(), intent.getComponent().getClassName());
        VideoAdActivity screen = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
        // The show event only lands after the screen is set up and the Looper runs.
        TestHost.idleUntil(() -> events.count("show") == 1);
        return screen;
    }

    private static int tracked(String event) {
        // Counts the server's hits for the own SDK's tracking path of this unit, for example
        // "track/click?ad=m4399-video".
        return TestHost.server().hits("track/" + event + "?ad=" + UNIT).size();
    }

    /** Records the events the host app's listener gets. */
    static final class Events implements OnAuRewardVideoAdListener {
        /**
         * Event names in the order they came, with failure messages kept apart in the order of
         * failures.
         */
        final List<String> names = new ArrayList<>();
        final List<String> failed = new ArrayList<>();

        int count(String name) {
            // Counts occurrences, so a callback that came twice shows as 2.
            return Collections.frequency(names, name);
        }

        @Override
        public void onVideoAdLoaded() {
            names.add("loaded");
        }

        @Override
        public void onVideoAdFailed(String errorMsg) {
            names.add("failed");
            failed.add(errorMsg);
        }

        @Override
        public void onVideoAdShow() {
            names.add("show");
        }

        @Override
        public void onVideoAdClicked() {
            names.add("clicked");
        }

        @Override
        public void onVideoAdComplete() {
            names.add("complete");
        }

        @Override
        public void onVideoAdClosed() {
            names.add("closed");
        }
    }
}
