/*
 * Routes five level methods into one routine that filters by level, formats the arguments and
 * writes under the SDK's tag.
 */
package cn.m4399.ad.support;

import android.util.Log;

import cn.m4399.ad.advert.AdManager;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Logs through android.util.Log with String.format arguments. In a release build verbose and
 * debug lines are written only when the SDK's options are debuggable.
 */
public final class AdLogger {
    private AdLogger() {
    }

    public static void verbose(String format, Object... args) {
        log(Log.VERBOSE, format, args);
    }

    public static void debug(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public static void info(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public static void warn(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    public static void error(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    private static void log(int priority, String format, Object... args) {
        // VERBOSE and DEBUG rank below INFO, so in a release build they are dropped unless the
        // manager reports debuggable; info, warn and error are always written.
        if (priority < Log.INFO && AppContext.isRelease() && !AdManager.getInstance().isDebuggable()) {
            return;
        }
        String message = format;
        // Without arguments the text is written as it is, so a literal '%' in a plain message
        // cannot throw.
        if (args.length > 0) {
            try {
                message = String.format(format, args);
            } catch (IllegalFormatException e) {
                // A mismatched pattern such as format("%d", "x") falls back to the raw text plus
                // the argument list, giving "%d [x]", instead of throwing.
                message = format + " " + Arrays.toString(args);
            }
        }
        Log.println(priority, AppContext.getTag(), message);
    }
}
