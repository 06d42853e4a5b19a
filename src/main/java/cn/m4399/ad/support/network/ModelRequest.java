/*
 * Generic Volley GET request that decodes a JSON reply and hands a model of type T to a
 * ResultCallback. parseNetworkResponse decodes the body and stamps response_code 100 when the
 * model's isSuccess accepts the HTTP status; bodies that fail to decode go to handleParseFailure.
 * dispatchResult then maps response_code 100 to a success Result carrying the parsed model, and
 * any other value to a failure. A 301, 302 or 303 with a Location header is re-sent as a new
 * request to that URL. cancel clears the listener under a lock, so dispatchResult skips a response
 * that arrives afterwards.
 */
package cn.m4399.ad.support.network;

import android.text.TextUtils;

import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ResultCallback;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 支持 model 的简单 GET 方法请求.
 */
public class ModelRequest<T extends JsonParser> extends Request {
    /**
     * Guards listener: cancel clears it on one thread while dispatchResult reads it on the
     * delivery thread.
     */
    private final Object lock = new Object();
    private final Map<String, String> params;
    /**
     * One model instance per request, created by reflection, so T needs an accessible no-argument
     * constructor; if creation fails it stays null.
     */
    private final T model;
    private final Class<T> modelClass;
    private ResultCallback<T> listener;

    private ModelRequest(int method, final String url, Map<String, String> params, Class<T> modelClass, final ResultCallback<T> listener) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLogger.error("error response: %s, %s", url, error.toString());
                listener.onResult(new Result<T>(199, false, error.getMessage()));
            }
        });
        this.params = params;
        this.model = instantiateModel(modelClass);
        this.modelClass = modelClass;
        this.listener = listener;
    }

    public ModelRequest(String url, Class<T> modelClass, final ResultCallback<T> listener) {
        this(Method.GET, url, null, modelClass, listener);
    }

    private T instantiateModel(Class<T> modelClass) {
        try {
            return modelClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Used when the body cannot be decoded. If the model still accepts the HTTP status (checked
     * with a null body), a synthetic standard reply is delivered with response_code 100 and an
     * empty result object, so the caller sees success; otherwise the request fails with a
     * ParseError.
     */
    private Response<JSONObject> handleParseFailure(NetworkResponse response) {
        ParseError error;
        if (model.isSuccess(response.statusCode, null)) {
            try {
                // 按标准协议的字段生成假数据，再自己包装一下，把数据和状态直接给出去吧
                JSONStringer stringer = new JSONStringer()
                        .object() // root
                        .key("response_code").value(100)
                        .key("message").value("not standard response but success")
                        .key("result")
                        .object()
                        .endObject() // result
                        .endObject() // root
                ;
                return Response.success(
                        new JSONObject(stringer.toString()),
                        HttpHeaderParser.parseCacheHeaders(response)
                );
            } catch (JSONException e) {
                error = new ParseError(response);
            }
        } else {
            error = new ParseError(response);
        }

        return Response.error(error);
    }

    /**
     * Builds JSON-like text of params, used only for the debug log. Empty values become "", values
     * made only of digits stay bare, and all others are quoted as they are. A map iterating a=12
     * then b=x gives {"a":12, "b":"x"}.
     */
    private String encodeParams() {
        if (null == params) {
            return "{}";
        }

        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "{}";
        }

        StringBuilder builder = new StringBuilder();
        // The first pass writes '{' and each later pass writes a space after the comma; the loop
        // ends only through the return once the iterator is exhausted.
        for (char c = '{'; ; c = ' ') {
            builder.append(c);
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) {
                value = "\"\"";
            } else if (!TextUtils.isDigitsOnly(value)) {
                value = "\"" + value + "\"";
            }
            builder.append('\"').append(entry.getKey()).append('\"').append(':').append(value);
            if (!iterator.hasNext()) {
                return builder.append('}').toString();
            }
            builder.append(',');
        }
    }

    public void send() {
        setTag(ModelRequest.class.getName());
        // The timeout is 15 s, with no retries and a backoff multiplier of 1.
        setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(15), 0, 1.f));
        AdLogger.debug("URL=%s, ARGS=%s", getUrl(), encodeParams());
        RequestManager.getInstance().add(this);
    }

    /**
     * Same as send, but uses the caller's retry policy.
     */
    public void send(DefaultRetryPolicy retryPolicy) {
        setTag(ModelRequest.class.getName());
        setRetryPolicy(retryPolicy);
        AdLogger.debug("URL=%s, ARGS=%s", getUrl(), encodeParams());
        RequestManager.getInstance().add(this);
    }

    /**
     * Reads the listener once under the lock, so a concurrent cancel cannot null it between the
     * check and the call.
     */
    protected void dispatchResult(JSONObject jsonObject) {
        ResultCallback<T> resultCallback;
        synchronized (lock) {
            resultCallback = listener;
        }
        if (resultCallback != null) {
            int responseCode = jsonObject.optInt("response_code", 199);
            String message = jsonObject.optString("message", "");
            // A body "code" overrides response_code as the reported code; when it is missing or
            // JSON null, response_code is used. For example, {response_code:100, code:5} gives a
            // success Result with code 5.
            int code = jsonObject.isNull("code") ? responseCode : jsonObject.optInt("code");

            Result<T> result;
            if (responseCode == 100) {
                JSONObject resultJSON = jsonObject.optJSONObject("result");
                // The model parses the nested "result" object when there is one, otherwise the
                // whole body.
                model.parse(resultJSON != null ? resultJSON : jsonObject);
                result = new Result<>(code, true, message, model);
            } else {
                result = new Result<>(code, false, message);
            }
            resultCallback.onResult(result);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

    @SuppressWarnings("all")
    @Override
    public int compareTo(Request another) {
        Priority left = this.getPriority();
        Priority right = another.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.getSequence() - another.getSequence() :
                right.ordinal() - left.ordinal();
    }

    @Override
    public int compareTo(Object o) {
        // Bridges the raw Comparable method inherited through the raw Request supertype to the
        // typed comparison above.
        return compareTo((Request) o);
    }

    @Override
    public void deliverError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            int statusCode = response.statusCode;
            // Volley surfaces 301, 302 and 303 as errors. With a non-empty Location header, a new
            // GET for the same model class and listener is sent instead of reporting a failure;
            // every other error reaches the error listener.
            if (HttpURLConnection.HTTP_MOVED_PERM == statusCode ||
                    statusCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
                // Follow the redirect
                String redirectUrl = response.headers.get("Location");
                if (!TextUtils.isEmpty(redirectUrl)) {
                    new ModelRequest<>(redirectUrl, modelClass, listener).send();
                    return;
                }
            }
        }
        super.deliverError(error);
    }

    @Override
    protected void deliverResponse(Object response) {
        dispatchResult((JSONObject) response);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset from the response headers, defaulting to UTF-8.
            String jsonString = new String(
                    response.data,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8")
            );
            AdLogger.debug("URL=%s, STATUS_CODE=%d, RESPONSE_DATA=%s", getUrl(), response.statusCode, jsonString);
            // 1. 先当成标准数据结构去拿
            JSONObject jsonObject = new JSONObject(jsonString);

            // 2. 如果网络状态码是表示成功的，那么改成标准结构的成功
            if (model.isSuccess(response.statusCode, jsonObject)) {
                jsonObject.put("response_code", 100);
            }

            // Re-parses the serialized text, so the delivered JSONObject is a new object built
            // from the possibly modified one.
            return Response.success(
                    new JSONObject(jsonObject.toString()),
                    HttpHeaderParser.parseCacheHeaders(response)
            );
        } catch (UnsupportedEncodingException e) {
            return handleParseFailure(response);
        } catch (JSONException e) {
            return handleParseFailure(response);
        }
    }
}
