/*
 * Supplies a Volley ImageLoader that uses RequestManager's shared queue and keeps decoded bitmaps
 * in an in-memory LRU cache bounded by total bitmap bytes. Each image request is also marked
 * cacheable, so Volley's response cache can serve repeated downloads.
 */
package cn.m4399.ad.support.network;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader;

/**
 * 默认缓存记忆体大小是硬连接 8 M
 */
public class ImageCacheLoader extends ImageLoader {
    protected ImageCacheLoader() {
        super(
                // Volley 服务
                RequestManager.getInstance(),
                // LruCache 缓存
                new BitmapLruCache()
        );
    }

    /**
     * 开启图片请求的缓存
     */
    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight, ImageView.ScaleType scaleType, String cacheKey) {
        Request<Bitmap> bitmapRequest = super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
        bitmapRequest.setShouldCache(true);

        return bitmapRequest;
    }

    /**
     * Raw LruCache keyed by the loader's cache key. sizeOf charges each bitmap its row bytes times
     * its height, so the 8 MB limit counts pixel memory: a 100x100 ARGB_8888 bitmap costs 400
     * bytes per row times 100 rows, which is 40,000.
     */
    private static class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {
        BitmapLruCache() {
            super(8 * 1024 * 1024);  // 默认硬缓存内存的大小为 8 M
        }

        protected int bitmapSize(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return (Bitmap) get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }

        @Override
        protected int sizeOf(Object key, Object value) {
            return bitmapSize((String) key, (Bitmap) value);
        }
    }
}
