/*
 * Posts a JSON body through RequestManager's shared queue and turns the reply into a Result for
 * the callback. A parsed reply yields its body code (199 when absent) and message. A network or
 * parse failure yields a failed Result with code 199 and the error's message. The constructor only
 * builds the request; nothing is sent until send is called.
 */
package cn.m4399.ad.support.network;

import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 用于发送 Json POST 格式的数据请求。
 */
public class JsonPostRequest extends JsonObjectRequest {
    public JsonPostRequest(final String url, final JSONObject params, final ResultCallback<JsonModel> callback) {
        super(Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            private void handleResponse(JSONObject response) {
                AdLogger.debug("%s, %s, ", url, params);
                AdLogger.debug("%s", response);
                Result<JsonModel> result;
                int respCode = response.optInt("code", 199);
                String message = response.optString("message", "");

                JsonModel model = new JsonModel();
                // JsonModel.isSuccess checks only its status argument, and HTTP_OK is passed here,
                // so with JsonModel as shown every parsed body takes this success branch whatever
                // its code field holds.
                if (model.isSuccess(HttpURLConnection.HTTP_OK, response)) {
                    model.parse(response);
                    result = new Result<>(respCode, true, message, model);
                } else {
                    result = new Result<>(respCode, false, message);
                }
                callback.onResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLogger.error("error response: %s, %s", url, error.toString());
                callback.onResult(new Result<JsonModel>(199, false, error.getMessage()));
            }

        });
    }

    public void send() {
        setTag(JsonPostRequest.class.getName());
        // The timeout is 15 s, with zero retries and a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(15), 0, 1.f));
        RequestManager.getInstance().add(this);
    }
}
