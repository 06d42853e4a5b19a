package cn.m4399.ad.support;

import android.content.Context;

/**
 * Holds the application context and the log tag of the SDK.
 */
public final class AppContext {
    private static Context sContext;
    private static String sTag = "m4399ad";
    private static boolean sRelease;

    private AppContext() {
    }

    /**
     * @param tag       the log tag.
     * @param buildType "release" keeps verbose and debug logs out unless the options are
     *                  debuggable.
     */
    public static void init(String tag, String buildType) {
        sTag = tag;
        sRelease = "release".equals(buildType);
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Before {@link #setContext} this is the process's application, so resources, preferences and
     * files can be used (e.g. for the "not initialized" message); null when there is none.
     */
    public static Context getContext() {
        if (sContext != null) {
            return sContext;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    static String getTag() {
        return sTag;
    }

    static boolean isRelease() {
        return sRelease;
    }
}
