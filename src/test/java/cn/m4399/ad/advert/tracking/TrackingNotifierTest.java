/*
 * Tests how TrackingNotifier's requests go out through RequestManager: spaces in a URL's path and
 * query are percent-encoded, a POST body carries only some of the given params, and each
 * notification gets its own retry policy object. Both tests set the application on AppContext
 * before notifying.
 */
package cn.m4399.ad.advert.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.android.volley.RetryPolicy;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.ad.support.AppContext;
import cn.m4399.ad.support.network.RequestManager;
import standin.server.StandInServer;
import testsupport.TestHost;

@RunWith(RobolectricTestRunner.class)
public class TrackingNotifierTest {

    @Test
    public void spacesBecomePercent20AndUpperCaseKeysStayOutOfThePost() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        StandInServer server = TestHost.server();
        Map<String, String> params = new HashMap<>();
        params.put("appName", "Stand-in App");
        // This upper-case key is passed in with the params, but the body asserted below holds only
        // appName.
        params.put("KEY_BUNDLE_NORMAL_URL", "http://ad.example/a.apk");

        // Spaces appear in both the path and the query, so the test covers encoding in each part.
        TrackingNotifier.notifyUrl(server.baseUrl() + "track/notifier get?title=a b");
        TrackingNotifier.notifyWithParams(server.baseUrl() + "track/notifier post?title=a b", params);

        // The hits are matched by their encoded prefix, and the wait is for both the GET and the
        // POST to arrive.
        TestHost.idleUntil(() -> server.hits("track/notifier%20").size() == 2);
        assertEquals("GET track/notifier%20get?title=a%20b", server.hits("track/notifier%20get").get(0).toString());
        assertEquals("POST track/notifier%20post?title=a%20b {\"appName\":\"Stand-in App\"}",
                server.hits("track/notifier%20post").get(0).toString());
    }

    @Test
    public void eachNotifyRetriesOnItsOwn() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Nothing answers on this port, so both requests are still waiting when the queue is read.
        try (ServerSocket silent = new ServerSocket(0)) {
            String url = "http://localhost:" + silent.getLocalPort() + "/track/";
            TrackingNotifier.notifyUrl(url + "a");
            TrackingNotifier.notifyUrl(url + "b");
            List<RetryPolicy> policies = new ArrayList<>();
            // The filter only reads each request: it cancels none.
            RequestManager.getInstance().cancelAll(request -> {
                if (request.getUrl().startsWith(url)) {
                    policies.add(request.getRetryPolicy());
                }
                return false;
            });
            assertEquals(2, policies.size());
            // Two different policy instances mean that retries counted on one request do not use
            // up the other's.
            assertNotSame(policies.get(0), policies.get(1));
        }
    }
}
