/*
 * Checks what AdUnionSdk.init leaves behind: positions grouped by ad type in config order, the
 * stored context and instance, and each platform SDK started with its app id. It also checks the
 * two errors an interstitial load answers, one for an unknown position and one before init.
 * loadInterstitial turns the listener's callbacks into one string and asserts that exactly one
 * came before loadAd returned. The before-init test nulls AdUnionSdk's private static fields by
 * reflection and restores them in a finally block, so later tests in the JVM still see an
 * initialized SDK.
 */
package com.elvatix.adunion.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.model.AdPositionMeta;
import com.elvatix.adunion.interstitial.InterstitialManager;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.sdk.provider.AdPositionProvider;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.m4399.ad.advert.AdManager;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AdUnionSdkTest {

    @Test
    public void initFindsPositionsInConfigOrderAndStartsEachPlatform() {
        Application app = RuntimeEnvironment.getApplication();
        // App ids of its own, so what earlier tests in this JVM set in the stand-ins does not count.
        AdUnionSdk.init(app, "{\"reportUrl\":\"" + TestHost.server().baseUrl() + "report\",\"platforms\":["
                + "{\"platformId\":\"1\",\"appId\":\"sdk-gdt\"},{\"platformId\":\"3\",\"appId\":\"sdk-mtg\",\"appKey\":\"k\"},"
                + "{\"platformId\":\"4\",\"appId\":\"sdk-m4399\"},{\"platformId\":\"5\",\"appId\":\"sdk-tt\"}],\"positions\":["
                + TestHost.position("sdk-reward", "5", "3:sdk-a", "1:sdk-b", "4:sdk-c", "5:sdk-d") + ","
                + TestHost.position("sdk-splash", "2", "5:sdk-e", "1:sdk-f") + "]}");

        assertSame(app, AdUnionSdk.getContext());
        assertNotNull(AdUnionSdk.getInstance());
        // Lookup takes the ad type and the position id; the same id under type "2" gives null, as
        // checked below.
        AdPositionMeta reward = AdPositionProvider.getAdPositionMeta("5", "sdk-reward");
        // Each config reads as platformId:unitId:placementId, where TestHost.position sets
        // placementId to "p-" plus the unit id. The order follows the config string, not the
        // platform ids.
        assertEquals("[3:sdk-a:p-sdk-a, 1:sdk-b:p-sdk-b, 4:sdk-c:p-sdk-c, 5:sdk-d:p-sdk-d]", ids(reward.configs));
        assertEquals("[5:sdk-e:p-sdk-e, 1:sdk-f:p-sdk-f]", ids(AdPositionProvider.getAdPositionMeta("2", "sdk-splash").configs));
        assertNull(AdPositionProvider.getAdPositionMeta("2", "sdk-reward"));

        // Each platform's app id reached its SDK: 1 to GDTADManager, 3 to MIntegralSDKFactory, 5
        // to TTAdSdk, and 4 to AdManager, which holds it as its media key.
        assertEquals("sdk-gdt", GDTADManager.getInstance().getAppId());
        assertEquals("sdk-mtg", MIntegralSDKFactory.getMIntegralSDK().getAppId());
        assertEquals("sdk-tt", TTAdSdk.getAdManager().getAppId());
        assertTrue(AdManager.getInstance().isReady());
        assertEquals("sdk-m4399", AdManager.getInstance().getAdMedia().getKey());
    }

    @Test
    public void unknownPositionIdIsAnswered() {
        // "3" is the interstitial ad type here; sdk-unknown is in no config.
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), TestHost.mediationConfig(
                TestHost.position("sdk-interstitial", "3", "1:sdk-g")));
        assertEquals("Can not load ad,please check the posId is correct", loadInterstitial("sdk-unknown"));
    }

    /**
     * AdUnionSdk has no way back to its state before init, and the tests of other areas init it in
     * this JVM: its three static fields are set to null here (their value before init), then back.
     */
    @Test
    public void managerAnswersBeforeInit() throws Exception {
        Field[] fields = {AdUnionSdk.class.getDeclaredField("context"),
                AdUnionSdk.class.getDeclaredField("instance"), AdUnionSdk.class.getDeclaredField("initConfig")};
        // The values are saved before nulling so the finally block can put them back.
        Object[] saved = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            saved[i] = fields[i].get(null);
            fields[i].set(null, null);
        }
        try {
            assertEquals("Mob4399 SDK need initialization first", loadInterstitial("sdk-interstitial"));
        } finally {
            for (int i = 0; i < fields.length; i++) {
                fields[i].set(null, saved[i]);
            }
        }
    }

    private static String loadInterstitial(String positionId) {
        final List<String> errors = new ArrayList<>();
        // Each call gets a freshly started Activity.
        InterstitialManager.getInstance().loadAd(Robolectric.buildActivity(Activity.class).setup().get(), positionId,
                new OnAuInterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded() {
                        errors.add("loaded");
                    }

                    @Override
                    public void onInterstitialLoadFailed(String errorMsg) {
                        errors.add(errorMsg);
                    }

                    @Override
                    public void onInterstitialClicked() {
                    }

                    @Override
                    public void onInterstitialClosed() {
                    }
                });
        // Both error cases answer synchronously: exactly one callback must have come, with no
        // Looper run.
        assertEquals(1, errors.size());
        return errors.get(0);
    }

    private static String ids(List<AdConfig> configs) {
        List<String> ids = new ArrayList<>();
        for (AdConfig config : configs) {
            // This format matches the expected strings in
            // initFindsPositionsInConfigOrderAndStartsEachPlatform.
            ids.add(config.platformId + ":" + config.unitId + ":" + config.placementId);
        }
        return ids.toString();
    }
}
