/*
 * Each test initializes through init(), which also cleans what earlier tests preloaded, and loads
 * through a new MaterialAdLoader into an Answer that keeps the ad or failure message it receives.
 * Answers that depend on the server arrive through the main looper, so tests idle until done()
 * holds. Answers from checks that fail before any request can already be read when loadAd returns.
 * The test that must run before any init gets its own class loading from its Config. Preloading is
 * covered through MaterialCache: preloadAd fills it from a server list of units, a preloaded ad is
 * handed out and replaced by the next preload, and clean() empties it.
 */
package cn.m4399.ad.advert.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdPrototype;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdPreloadPolicy;
import cn.m4399.ad.support.serialize.SerializableJSONArray;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.server.StandInServer;
import testsupport.TestHost;

/**
 * The own SDK's init, then its ads loaded from the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialAdLoaderTest {

    @Test
    public void initThenLoadVideoAd() {
        StandInServer server = TestHost.server();
        init(VideoAdPreloadPolicy.WifiOnly);
        AdManager manager = AdManager.getInstance();
        assertTrue(manager.isReady());
        assertFalse(manager.getSessionId().isEmpty());
        String identity = manager.getIdentityId();
        assertFalse(identity.isEmpty());
        // A second init with the same options must not create a new identity id.
        init(VideoAdPreloadPolicy.WifiOnly);
        assertEquals("the identity is kept for the app", identity, manager.getIdentityId());

        // The video meta for the ad's media URL is registered before loading the video unit, as in
        // the other video loads here.
        TestHost.addVideoMeta(server.baseUrl() + "media/video.mp4");
        Answer answer = load(new AbsVideoAd.Prototype().withUnitId("m4399-video"));
        TestHost.idleUntil(answer::done);

        assertTrue(answer.message, answer.advert instanceof AbsVideoAd);
        // The prefix ends in "&", so it matches only ads requests for this unit that carry further
        // parameters.
        String hit = last(server, "adplan/ads?sourceKey=m4399-video&");
        // The request sends the identity id as udid along with the current session id.
        assertTrue(hit, hit.contains("&udid=" + manager.getIdentityId()));
        assertTrue(hit, hit.contains("&sessionId=" + manager.getSessionId()));
    }

    /**
     * Its own instrumentation config gives this test a sandbox of its own, where the SDK's classes
     * load afresh as in an app that has not initialized it (other tests in this JVM have).
     */
    @Test
    @Config(instrumentedPackages = "cn.m4399.ad.advert")
    public void loadBeforeInitAnswersNotInitialized() {
        assertEquals("Ad SDK is not initialized", load(new AbsVideoAd.Prototype().withUnitId("m4399-video")).message);
    }

    @Test
    public void eachCheckAnswersItsMessage() throws InterruptedException {
        init(VideoAdPreloadPolicy.WifiOnly);
        // An empty unit id is refused before any request is made.
        assertEquals("Ad unit id is empty", load(new AbsVideoAd.Prototype().withUnitId("")).message);

        AdPrototype unit = new AbsVideoAd.Prototype().withUnitId("sdkbase-cool");
        // The throttle refuses only a repeat of the unit just asked for. Asking for another unit
        // in between lets the same unit through again, and so does a two-second wait.
        assertEquals("No preloaded ad", loadIfAllowed(unit).message);
        assertEquals("Ad requested too often, try again later", loadIfAllowed(unit).message);
        assertEquals("No preloaded ad", loadIfAllowed(new AbsVideoAd.Prototype().withUnitId("sdkbase-other")).message);
        assertEquals("No preloaded ad", loadIfAllowed(unit).message);
        Thread.sleep(2000);
        assertEquals("No preloaded ad", loadIfAllowed(unit).message);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network that is disconnected makes the load fail before any request is sent.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("No network available", load(new AbsVideoAd.Prototype().withUnitId("m4399-video")).message);
    }

    @Test
    public void channelIsCheckedAndUnknownUnitHasNoMaterial() {
        TestHost.server();
        init(VideoAdPreloadPolicy.WifiOnly);
        // The image unit asked for with the 1way channel is refused for its channel.
        Answer mismatch = load(new AbsVideoAd.Prototype().withUnitId("m4399-image").withChannel("1way"));
        // The 1-way unit's meta comes from the server: no video meta is read.
        Answer oneWay = load(new AbsVideoAd.Prototype().withUnitId("m4399-1way").withChannel("1way"));
        // A unit the server has nothing for answers "No ad available".
        Answer unknown = load(new AbsVideoAd.Prototype().withUnitId("sdkbase-unknown"));
        TestHost.idleUntil(() -> mismatch.done() && oneWay.done() && unknown.done());

        assertEquals("Ad channel does not match", mismatch.message);
        assertTrue(oneWay.message, oneWay.advert instanceof AbsVideoAd);
        assertEquals("No ad available", unknown.message);

        // One loader with two loads under way: each answers its own listener.
        MaterialAdLoader loader = new MaterialAdLoader();
        Answer first = new Answer();
        Answer second = new Answer();
        // The two loads share one loader and are both in flight at once. Each message must still
        // reach the listener that asked.
        loader.loadAd(new AbsVideoAd.Prototype().withUnitId("m4399-image").withChannel("1way"), first);
        loader.loadAd(new AbsVideoAd.Prototype().withUnitId("sdkbase-unknown"), second);
        TestHost.idleUntil(() -> first.done() && second.done());
        assertEquals("Ad channel does not match", first.message);
        assertEquals("No ad available", second.message);
    }

    @Test
    public void preloadedAdsComeFirstUntilClean() {
        StandInServer server = TestHost.server();
        // The Always policy lets video material preload without the WifiOnly network condition.
        init(VideoAdPreloadPolicy.Always);
        TestHost.addVideoMeta(server.baseUrl() + "media/video.mp4");
        // The preload code makes the server list the units to preload, and each is loaded into
        // MaterialCache.
        MaterialAdLoader.preloadAd("m4399-preload", new AdRequest());
        TestHost.idleUntil(() -> prepared("m4399-video") && prepared("m4399-image"));

        // Handed out at once: an answer of the server would come through the main Looper.
        assertTrue(load(preloadable("m4399-video")).advert != null);
        assertTrue(load(preloadable("m4399-image")).advert != null);

        // Each one handed out is followed by the next preload; clean drops them.
        TestHost.idleUntil(() -> prepared("m4399-video") && prepared("m4399-image"));
        AdManager.getInstance().clean();
        // After clean(), createPreloadedAd returns null for both units instead of a cached ad.
        assertNull(MaterialAdLoader.createPreloadedAd(preloadable("m4399-video")));
        assertNull(MaterialAdLoader.createPreloadedAd(preloadable("m4399-image")));

        // The list was saved: a code the server gives no list for is preloaded from its saved one.
        SerializableJSONArray.fromPref("m4399ad_preload", "m4399-preload").save("m4399ad_preload", "sdkbase-gone");
        MaterialAdLoader.preloadAd("sdkbase-gone", new AdRequest());
        // Both units come back prepared even though the cache was cleaned, so they were preloaded
        // from the copied list.
        TestHost.idleUntil(() -> prepared("m4399-video") && prepared("m4399-image"));
    }

    private static boolean prepared(String unitId) {
        // The cache has no entry until a unit's material is loaded, and isPrepared tells when it
        // is ready to hand out.
        AdMaterial material = MaterialCache.get(unitId);
        return material != null && material.isPrepared();
    }

    /**
     * Initializes the SDK as a host app does, then drops what other tests preloaded.
     */
    private static void init(VideoAdPreloadPolicy policy) {
        new MobileAds.Initializer(RuntimeEnvironment.getApplication())
                .withOptions(new AdOptions().withVideoAdPreloadPolicy(policy))
                .withMedia(new AdMedia().withKey("sdkbase-media"))
                .withRequest(new AdRequest())
                .initialize();
        // Cleaning right after init keeps ads preloaded by earlier tests in this JVM from
        // answering this test's loads.
        AdManager.getInstance().clean();
    }

    private static UnitIdProvider.PreloadPrototype preloadable(String unitId) {
        // This prototype type is what createPreloadedAd takes for looking a unit up in the preload
        // cache.
        return new UnitIdProvider.PreloadPrototype().withUnitId(unitId);
    }

    private static String last(StandInServer server, String prefix) {
        List<StandInServer.Hit> hits = server.hits(prefix);
        assertFalse(prefix, hits.isEmpty());
        // Returns the path of the most recent hit, and fails with the prefix as the message when
        // there is none.
        return hits.get(hits.size() - 1).path;
    }

    private static Answer load(AdPrototype prototype) {
        Answer answer = new Answer();
        new MaterialAdLoader().loadAd(prototype, answer);
        return answer;
    }

    private static Answer loadIfAllowed(AdPrototype prototype) {
        Answer answer = new Answer();
        // Goes through loadAdIfAllowed, the path that applies the request throttle tested above.
        new MaterialAdLoader().loadAdIfAllowed(prototype, answer, true);
        return answer;
    }

    private static final class Answer implements AdLoader.Listener {
        Advert advert;
        String message;

        boolean done() {
            // Either callback ends the wait; a load answers with an ad or with a message.
            return advert != null || message != null;
        }

        @Override
        public void onAdLoaded(Advert advert) {
            this.advert = advert;
        }

        @Override
        public void onAdLoadFailed(String message) {
            this.message = message;
        }
    }
}
