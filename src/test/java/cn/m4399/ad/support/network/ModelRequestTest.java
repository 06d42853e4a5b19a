/*
 * Each test sends a ModelRequest parsed into JsonModel, idles the main looper until the
 * ResultCallback has a Result, and then checks its success, code and parsed data.
 */
package cn.m4399.ad.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;

import java.net.HttpURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;
import testsupport.TestHost;

/**
 * The ad server's answers that are not plain JSON: a redirect and a non-JSON body.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRequestTest {

    @Test
    public void followsRedirect() {
        StandInServer server = TestHost.server();
        Answer answer = new Answer();
        // The JDK's connection would follow it itself; the request's own following is under test.
        HttpURLConnection.setFollowRedirects(false);
        try {
            new ModelRequest<>(server.baseUrl() + "redirect/adplan/ads?sourceKey=m4399-image&sourceType=1",
                    JsonModel.class, answer).send();
            TestHost.idleUntil(() -> answer.result != null);
        } finally {
            // Restored in finally so the JVM-wide default of following redirects comes back even
            // if the wait fails.
            HttpURLConnection.setFollowRedirects(true);
        }
        assertTrue(answer.result.toString(), answer.result.isSuccess());
        // The data is the redirect target's ads list, and the first ad names the unit asked for.
        assertEquals("m4399-image", answer.result.getData().getJson().optJSONArray("ads")
                .optJSONObject(0).optString("adpKey"));
    }

    @Test
    public void nonJsonBodyOf200IsSuccess() {
        Answer answer = new Answer();
        new ModelRequest<>(TestHost.server().baseUrl() + "media/sdkbase.txt", JsonModel.class, answer).send();
        TestHost.idleUntil(() -> answer.result != null);

        assertTrue(answer.result.toString(), answer.result.isSuccess());
        // A 200 answer whose body is not JSON still gives code 100 and an empty JSON object as
        // data.
        assertEquals(100, answer.result.getCode());
        assertEquals(0, answer.result.getData().getJson().length());
    }

    private static final class Answer implements ResultCallback<JsonModel> {
        /**
         * Null until the callback runs, which is what the waits check for.
         */
        Result<JsonModel> result;

        @Override
        public void onResult(Result<JsonModel> result) {
            this.result = result;
        }
    }
}
