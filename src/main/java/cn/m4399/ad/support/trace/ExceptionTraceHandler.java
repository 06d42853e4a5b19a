/*
 * Installs itself as the process-wide default uncaught exception handler, chaining to whichever
 * handler was set before. For each uncaught throwable it renders the stack trace. When the trace
 * contains the configured key, it writes the formatter's output, prefilled with device fields, to
 * a timestamped file in the exception directory. The prior handler is then invoked when present,
 * so default crash behaviour is kept. install also starts an ExceptionUploadTask with the
 * directory and the upload URL.
 */
package cn.m4399.ad.support.trace;

import android.os.Build;

import androidx.annotation.NonNull;

import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 未知异常处理器，内部有一个默认处理器，通过链式调用来处理(不影响默认的异常处理行为)
 */
public class ExceptionTraceHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String exceptionDir;
    private final ExceptionFormatter exceptionFormatter;
    private final String exceptionKey;

    private ExceptionTraceHandler(String exceptionDir, String exceptionKey, ExceptionFormatter formatter, Thread.UncaughtExceptionHandler defaultHandler) {
        this.exceptionDir = exceptionDir;

        // Device fields are read once at construction, so every saved trace carries the same
        // values; the formatter is filled through its fluent key/value chain.
        exceptionFormatter = formatter
                .key("device_id").value(DeviceInfo.getDeviceId())
                .key("device_model").value(Build.MODEL)
                .key("device_model_version").value(Build.VERSION.RELEASE)
                .key("device_plateform_type").value("Android")
                .key("device_sim_imsi").value(DeviceInfo.getImsi())
                .key("device_phone").value(DeviceInfo.getPhoneNumber());

        this.exceptionKey = exceptionKey;
        this.defaultHandler = defaultHandler;
    }

    /**
     * For example, directory crash and time 1700000000000 give crash/1700000000000.exception; two
     * crashes in the same millisecond write to one file, and the second replaces the first.
     */
    private String exceptionFilePath(long suffix) {
        return exceptionDir + File.separator + suffix + ".exception";
    }

    private String formatStackTrace(Throwable throwable) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            throwable.printStackTrace(new PrintStream(baos));
        } finally {
            // Close the stream
            try {
                baos.close();
            } catch (IOException e) {
                AdLogger.error("Close stream failed: %s", e.getMessage());
            }
        }
        return baos.toString();
    }

    public static void install(String exceptionDir,
                               String exceptionKey,
                               String uploadUrl,
                               ExceptionFormatter formatter) {
        // Nothing is installed or uploaded when the directory cannot be created.
        if (ensureDirectory(exceptionDir)) {
            Thread.UncaughtExceptionHandler lastHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(
                    new ExceptionTraceHandler(exceptionDir, exceptionKey, formatter, lastHandler)
            );

            new ExceptionUploadTask().execute(exceptionDir, uploadUrl);
        }
    }

    /**
     * Also recreates the directory if it has disappeared since install; a trace without the key,
     * or a directory that cannot be made, is not saved.
     */
    private boolean isKeyedTrace(String trace) {
        return trace.contains(exceptionKey) && ensureDirectory(exceptionDir);
    }

    private static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            AdLogger.warn("Initialize exception dir failed, exception trace handler unavailable");
            return false;
        }
        return true;
    }

    @NonNull
    @Override
    public String toString() {
        return "ExceptionTraceHandler{" +
                "exceptionDir='" + exceptionDir + '\'' +
                ", exceptionFormatter=" + exceptionFormatter +
                ", exceptionKey='" + exceptionKey + '\'' +
                '}';
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        // The trace is rendered first because the key test searches its full text, including any
        // causes.
        String trace = formatStackTrace(e);

        if (isKeyedTrace(trace)) {
            long now = System.currentTimeMillis();

            try {
                // 将关键部分写入到异常目录, 保存后等待上传
                FileWriter writer = new FileWriter(exceptionFilePath(now), false);
                String mergedContent = exceptionFormatter.format(trace);
                writer.write(mergedContent);
                writer.close();
            } catch (IOException e1) {
                AdLogger.error("Write trace message failed, %s", e1.getMessage());
            }
        }

        // 转交给默认处理器
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
