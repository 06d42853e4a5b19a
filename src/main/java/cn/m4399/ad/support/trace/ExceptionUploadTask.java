/*
 * Uploads saved exception files in the background. doInBackground lists the directory named by the
 * first parameter, and upload reads each file whole and POSTs it, labelled as UTF-8 JSON, to the
 * URL in the second parameter. A file is deleted only after a 2xx answer, so it survives a failed
 * read, a failed connection or any other status.
 */
package cn.m4399.ad.support.trace;

import android.os.AsyncTask;

import cn.m4399.ad.support.AdLogger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传异常目录中保存的异常文件，服务器接收(HTTP 2xx)后删除；失败的文件留待下次上传
 * Params: the exception dir, the upload URL.
 */
public class ExceptionUploadTask extends AsyncTask<String, Void, Void> {
    private static final int TIMEOUT_MS = 15000;

    @Override
    protected Void doInBackground(String... params) {
        // listFiles gives null when the directory is missing or unreadable, which ends the task
        // without work.
        File[] files = new File(params[0]).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".exception");
            }
        });
        if (files == null) {
            return null;
        }
        for (File file : files) {
            // Every failure is only logged: the file stays and the next install tries again.
            try {
                // The && keeps a non-2xx upload from reaching delete; a file that fails to delete
                // is sent again on a later run.
                if (upload(file, params[1]) && !file.delete()) {
                    AdLogger.warn("Delete uploaded trace failed: %s", file.getName());
                }
            } catch (Exception e) {
                AdLogger.warn("Upload trace %s failed: %s", file.getName(), e.getMessage());
            }
        }
        return null;
    }

    private static boolean upload(File file, String uploadUrl) throws IOException {
        // The whole file is held in memory; readFully throws EOFException if the file holds fewer
        // bytes than its length said.
        byte[] body = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(body);
        } finally {
            in.close();
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A fixed length sends the body with a Content-Length header instead of chunked
            // encoding.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            AdLogger.debug("Upload trace %s: HTTP %d", file.getName(), code);
            // For example, 200 or 204 leads to deletion, while 302 or 500 keeps the file.
            return code >= 200 && code < 300;
        } finally {
            conn.disconnect();
        }
    }
}
