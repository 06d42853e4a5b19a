package cn.m4399.ad.support.network;

import cn.m4399.ad.support.AppContext;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the SDK, made on first use.
 */
public final class RequestManager {
    private static RequestQueue sQueue;

    private RequestManager() {
    }

    public static synchronized RequestQueue getInstance() {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(AppContext.getContext());
        }
        return sQueue;
    }
}
