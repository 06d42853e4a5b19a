/*
 * Declares NativeMaterial, the immutable URL-and-pixel-size value that materials hand out through
 * transform. Width and height are kept exactly as given, so a size missing from the JSON arrives
 * as 0.
 */
package cn.m4399.ad.ad4399.natives;

import androidx.annotation.NonNull;

import java.io.Serializable;

public abstract class AbsNativeAd {

    /**
     * The media of a native ad: its URL and size in pixels.
     */
    public static class NativeMaterial implements Serializable {
        private final String mUrl;
        private final int mWidth;
        private final int mHeight;

        public NativeMaterial(String url, int width, int height) {
            mUrl = url;
            mWidth = width;
            mHeight = height;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        @NonNull
        @Override
        public String toString() {
            // Gives "NativeMaterial{url, 640x360}" for a 640 by 360 media; a subclass shows its
            // own simple name.
            return getClass().getSimpleName() + "{" + mUrl + ", " + mWidth + "x" + mHeight + '}';
        }
    }
}
