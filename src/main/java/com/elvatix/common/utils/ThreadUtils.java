package com.elvatix.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Always posts to the main Looper, even when called on the main thread, so the runnable runs
     * after the current call returns.
     */
    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
