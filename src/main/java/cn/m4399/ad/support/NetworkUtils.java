/*
 * Checks the state of the active network and stays null-safe when the context or the connectivity
 * service is missing. Also tests whether a text counts as unset.
 */
package cn.m4399.ad.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return isConnected(AppContext.getContext());
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile network gives false; only TYPE_WIFI passes.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return true for null, blank or the text "null".
     */
    public static boolean isInvalid(String text) {
        // Trims before comparing, so " null " and "   " are both invalid, while "NULL" is not,
        // because the comparison is case-sensitive.
        return text == null || text.trim().isEmpty() || "null".equals(text.trim());
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
