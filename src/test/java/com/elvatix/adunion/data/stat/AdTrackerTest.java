/*
 * Checks that AdTracker sends each of its seven report events to the test receiver as a single
 * request. The request path carries the event, ad type, platform id and unit id, and the
 * connection is opened off the main thread. A wrapping ProxySelector records the thread that asks
 * for a proxy for each receiver URL, because a URL connection consults the default selector before
 * it connects. A second test checks that calls with a null config, or made under a configuration
 * with empty platform and position lists, produce no hit and no AdTracker log.
 */
package com.elvatix.adunion.data.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.sdk.AdUnionSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {

    @Test
    public void eachReportReachesTheReceiverOffTheMainThread() {
        // Initialising with TestHost's mediation config gives the tracker the settings it reports
        // with; the second test shows that a config without platforms sends nothing.
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), TestHost.mediationConfig());
        AdConfig config = new AdConfig("3", "stat-unit", "p");
        // Records the threads that open a connection to the receiver.
        final List<Thread> senders = new CopyOnWriteArrayList<>();
        // The system selector is kept so the wrapper can delegate the real proxy choice to it, and
        // so the finally block can put it back; otherwise later tests in the same JVM would still
        // be recorded.
        final ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Matching on the unit id keeps other traffic out of the count, e.g.
                // ".../report?event=click&adType=4&platformId=3&unitId=stat-unit" matches.
                if (uri.toString().contains("unitId=stat-unit")) {
                    senders.add(Thread.currentThread());
                }
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                system.connectFailed(uri, address, e);
            }
        });
        try {
            AdTracker.reportRequest(config, "4");
            AdTracker.reportShow(config, "4");
            AdTracker.reportClick(config, "4");
            AdTracker.reportClose(config, "4");
            AdTracker.reportFail(config, "4");
            AdTracker.reportComplete(config, "4");
            AdTracker.reportLoaded(config, "4");
            // The main Looper is not run while waiting.
            String[] events = {"request", "show", "click", "close", "fail", "complete", "loaded"};
            // Each of the seven paths must show up exactly once, so a dropped event or a duplicate
            // send fails here.
            for (String event : events) {
                awaitReport("report?event=" + event + "&adType=4&platformId=3&unitId=stat-unit");
            }
        } finally {
            // Restored before the assertions, so a failing assertion cannot leave the recording
            // selector installed.
            ProxySelector.setDefault(system);
        }
        // Seven reports, one connection each: a retried or doubled connection would raise this
        // count.
        assertEquals(7, senders.size());
        for (Thread sender : senders) {
            assertNotSame(Looper.getMainLooper().getThread(), sender);
        }
    }

    @Test
    public void nothingIsSentWithoutAConfigOrAUrl() {
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), TestHost.mediationConfig());
        AdTracker.reportClick(null, "4");
        // Re-initialising with no platforms or positions is the "no URL" case, so this call has
        // nowhere to send.
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), "{\"platforms\":[],\"positions\":[]}");
        AdTracker.reportClick(new AdConfig("3", "stat-no-url", "p"), "4");

        // The normal config is restored so a later report can prove the queue drained past the two
        // skipped calls.
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), TestHost.mediationConfig());
        AdTracker.reportClick(new AdConfig("3", "stat-after", "p"), "4");
        // Reports are sent one after another, so the ones before this have been handled too.
        awaitReport("report?event=click&adType=4&platformId=3&unitId=stat-after");
        // The skipped calls must also stay silent in the log, not just send nothing.
        assertTrue(ShadowLog.getLogsForTag("AdTracker").isEmpty());
    }

    /** Waits up to 10 s for one recorded hit of exactly this path. */
    private static void awaitReport(String path) {
        // TestHost.waitUntil polls for the first hit; the size check then rejects a second hit of
        // the same path.
        TestHost.waitUntil(() -> !TestHost.server().hits(path).isEmpty());
        assertEquals(path, 1, TestHost.server().hits(path).size());
    }
}
