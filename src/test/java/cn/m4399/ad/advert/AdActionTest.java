/*
 * Robolectric tests of ad actions. showAd initializes the SDK, loads a unit from the test server,
 * shows it on a plain host activity and builds the ad screen from the intent that show started.
 * One test clicks the ad content and checks the landing page and the tracking hits; another builds
 * every action type from JSON and checks which intent each starts, first with no activity
 * resolution and then with only an http handler installed; the last checks which JSON gives no
 * action.
 */
package cn.m4399.ad.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.action.TargetUrlActivity;
import cn.m4399.ad.advert.material.MaterialAdLoader;
import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.advert.video.VideoAdActivity;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.MobileAds.Native.ActionType;
import cn.m4399.ad.support.AppContext;
import standin.server.StandInServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AdActionTest {

    /** Loads a unit of the stand-in server and shows it on the SDK's ad screen. */
    public static Activity showAd(String unitId) {
        // The SDK is initialized before loading; showAd does this on every call.
        new MobileAds.Initializer(RuntimeEnvironment.getApplication()).withOptions(new AdOptions())
                .withMedia(new AdMedia().withKey("actions-media")).initialize();
        // A one-element array lets the anonymous listener hand back the ad, since a captured local
        // must stay effectively final.
        final Advert[] loaded = new Advert[1];
        new MaterialAdLoader().loadAd(new AbsVideoAd.Prototype().withUnitId(unitId), new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                loaded[0] = advert;
            }

            @Override
            public void onAdLoadFailed(String message) {
                fail(message);
            }
        });
        // Loading completes asynchronously, so the test waits until the listener has filled the
        // slot.
        TestHost.idleUntil(() -> loaded[0] != null);
        Activity host = Robolectric.setupActivity(Activity.class);
        loaded[0].show(host, new AdListener());
        // Robolectric records the started intent instead of launching it, so the ad screen is
        // built and set up from that intent here.
        return Robolectric.buildActivity(VideoAdActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void contentClickOfShownAdOpensItsPageAndHitsTracking() {
        StandInServer server = TestHost.server();
        // The server's hit lists are shared across tests, so counts are taken first and only the
        // increase is checked afterwards.
        int impressions = server.hits("track/impression").size();
        int clicks = server.hits("track/click?ad=m4399-image").size();

        Activity screen = showAd("m4399-image");
        assertEquals("Stand-in image ad", ((TextView) screen.findViewById(R.id.m4399ad_id_action_title)).getText());
        assertEquals("Open", ((TextView) screen.findViewById(R.id.m4399ad_id_action_button)).getText());
        screen.findViewById(R.id.m4399ad_id_view_ad_content).performClick();

        // Clicking the content must start the SDK's own page rather than an outside viewer.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(TargetUrlActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(TargetUrlActivity.class, opened).setup().get();
        // The WebView is the first child of the page's content view; its last loaded URL is the
        // landing page.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "media/landing.html", shadowOf(web).getLastLoadedUrl());
        // Impression: its GET and its POST URL; click: its GET URL.
        TestHost.idleUntil(() -> server.hits("track/impression").size() == impressions + 2
                && server.hits("track/click?ad=m4399-image").size() == clicks + 1);
    }

    @Test
    public void eachActionTypeFromJsonOpensWhatItNames() throws JSONException {
        Application app = RuntimeEnvironment.getApplication();
        // This test does not call showAd, so it sets the SDK's context itself.
        AppContext.setContext(app);
        Activity activity = Robolectric.setupActivity(Activity.class);
        String page = "http://ad.example/page";
        // Both prefixes match the format opened returns: a class name or an intent action, then a
        // space.
        String inside = TargetUrlActivity.class.getName() + " ";
        String outside = Intent.ACTION_VIEW + " ";
        // org.json accepts unquoted keys and single-quoted strings, so these literals parse; app3
        // also serves type 4 through replace(":3", ":4").
        String app3 = "{actionType:3,appInfo:{deepLink:'game://open',url:'" + page + "'}}";
        String game = "{actionType:7,minigameInfo:{url:'minigame://play'}}";

        // Without activity checks every start succeeds, so types 3 and 4 both open the deep link
        // directly.
        assertEquals(inside + page, opened(activity, "{actionType:1,targetInfo:{url:'" + page + "'}}", ActionType.WebView));
        assertEquals(outside + page, opened(activity, "{actionType:2,targetInfo:{url:'" + page + "'}}", ActionType.Browser));
        assertEquals(outside + "game://open", opened(activity, app3, ActionType.DeepLink));
        assertEquals(outside + "game://open", opened(activity, app3.replace(":3", ":4"), ActionType.DeepLink));
        assertEquals(inside + page, opened(activity, "{actionType:5,appInfo:{pageUrl:'" + page + "',url:'http://ad.example/a.apk'}}",
                ActionType.Download));
        // Type 6 asks first (DownloadInstallerTest goes on).
        assertEquals(null, opened(activity, "{actionType:6,appInfo:{url:'http://ad.example/a.apk'}}", ActionType.Download));
        // Type 6 starts no intent, so opened returns null, and the confirmation dialog is shown
        // instead.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(outside + "minigame://play", opened(activity, game, ActionType.MiniGame));

        // Nothing takes the app links: the web page opens instead, the game center's page for a mini game.
        shadowOf(app).checkActivities(true);
        // With activity checks on, only intents something resolves can start; this browser handles
        // http VIEW intents, so web URLs resolve and app links do not.
        ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Type 3 falls back to the SDK's page, type 4 to the outside viewer.
        assertEquals(inside + page, opened(activity, app3, ActionType.DeepLink));
        assertEquals(outside + page, opened(activity, app3.replace(":3", ":4"), ActionType.DeepLink));
        assertEquals(outside + AdAction.URL_GAME_CENTER_DOWNLOAD, opened(activity, game, ActionType.MiniGame));
    }

    @Test
    public void fromJsonWithoutTypeOrTargetGivesNoAction() throws JSONException {
        // A null object gives null instead of throwing.
        assertNull(AdAction.fromJson(null));
        // Cases: no type, unknown type 8, type 1 with appInfo, type 3 with targetInfo, type 5 with
        // no appInfo, type 6 with targetInfo, type 7 with appInfo instead of minigameInfo.
        for (String json : new String[]{"{targetInfo:{url:'u'}}", "{actionType:8,targetInfo:{url:'u'}}",
                "{actionType:1,appInfo:{url:'u'}}", "{actionType:3,targetInfo:{url:'u'}}", "{actionType:5}",
                "{actionType:6,targetInfo:{url:'u'}}", "{actionType:7,appInfo:{url:'u'}}"}) {
            // The JSON text is the assertion message, naming which case failed.
            assertNull(json, AdAction.fromJson(new JSONObject(json)));
        }
    }

    /** @return what the JSON's action started: the SDK's page and its URL, or the viewed URI. */
    private static String opened(Activity activity, String json, ActionType type) throws JSONException {
        AdAction action = AdAction.fromJson(new JSONObject(json));
        // The parsed type is checked before acting, so a wrong mapping fails here rather than as
        // an odd intent.
        assertEquals(type, action.getActionType());
        action.onAction(activity, null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A null intent means nothing started; an explicit intent reports its class and the
        // KEY_TARGET_URL extra, an implicit one its action and data URI.
        return intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getClassName() + " " + intent.getStringExtra("cn.m4399.ad.KEY_TARGET_URL")
                : intent.getAction() + " " + intent.getDataString();
    }
}
