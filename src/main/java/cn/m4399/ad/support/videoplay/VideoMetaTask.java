/*
 * Reads a video's duration, width and height on a worker thread through MediaMetadataRetriever and
 * hands them to onPostExecute as an Integer array, or null on any failure.
 */
package cn.m4399.ad.support.videoplay;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import cn.m4399.ad.support.AdLogger;

import java.util.HashMap;

/**
 * Reads a video's meta off the main thread: the result is {duration ms, width, height}, or null
 * when the video cannot be read.
 */
public class VideoMetaTask extends AsyncTask<String, Void, Object> {

    @Override
    protected Object doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(urls[0], new HashMap<String, String>());
            // extractMetadata gives null for a missing key, and Integer.valueOf(null) throws
            // NumberFormatException, so one absent value makes the whole result null.
            return new Integer[]{
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            };
        } catch (Exception e) {
            AdLogger.warn("Read video meta of %s failed: %s", urls[0], e);
            return null;
        } finally {
            // Release failures are caught here, so they cannot replace the value already being
            // returned.
            try {
                retriever.release();
            } catch (Exception e) {
                AdLogger.warn("Release retriever failed: %s", e.getMessage());
            }
        }
    }
}
