/*
 * Looks up strings through the SDK's application context, so it also works before initialization
 * whenever a current application exists.
 */
package cn.m4399.ad.support;

import android.content.res.Resources;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }
}
