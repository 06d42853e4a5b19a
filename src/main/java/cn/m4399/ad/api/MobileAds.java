/*
 * Entry point of the SDK. A builder collects the application context, options, media, request,
 * optional downloader and a video-end callback name, then hands itself to the ad manager, which
 * reads them through the getters. The file also declares the native ad types a host reads from a
 * loaded native ad.
 */
package cn.m4399.ad.api;

import android.content.Context;

import cn.m4399.ad.ad4399.natives.AbsNativeAd;
import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.ad.support.AppContext;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Initializes the SDK: {@code new Initializer(context).withOptions(..).withMedia(..)
     * .withRequest(..).initialize()}.
     */
    public static class Initializer {
        private final Context mContext;
        private AdOptions mOptions;
        private AdMedia mMedia;
        private AdRequest mRequest;
        private Downloader mDownloader;
        private String mVideoEndCallback;

        public Initializer(Context context) {
            // Keeps the application context, not the caller's, so an activity passed in is not
            // retained past its life; a null context throws here.
            mContext = context.getApplicationContext();
        }

        public Initializer withOptions(AdOptions options) {
            mOptions = options;
            return this;
        }

        public Initializer withMedia(AdMedia media) {
            mMedia = media;
            return this;
        }

        public Initializer withRequest(AdRequest request) {
            mRequest = request;
            return this;
        }

        /**
         * The host's downloader for APK ads; without one the SDK downloads them itself.
         */
        public Initializer withDownloader(Downloader downloader) {
            mDownloader = downloader;
            return this;
        }

        public Initializer withVideoEndCallback(String callbackName) {
            mVideoEndCallback = callbackName;
            return this;
        }

        public void initialize() {
            // The shared context is set before the manager sees the builder, so work done inside
            // the manager's calls can already reach resources and preferences; the manager is then
            // given the builder twice, initFrom before onInited.
            AppContext.setContext(mContext);
            AdManager.getInstance().initFrom(this);
            AdManager.getInstance().onInited(this);
        }

        public Context getAppContext() {
            return mContext;
        }

        public AdOptions getOptions() {
            return mOptions;
        }

        public AdMedia getAdMedia() {
            return mMedia;
        }

        public AdRequest getAdRequest() {
            return mRequest;
        }

        public Downloader getDownloader() {
            return mDownloader;
        }

        public String getVideoEndCallback() {
            return mVideoEndCallback;
        }
    }

    public interface Native {
        /**
         * What a click does: action types 1; 2; 3 and 4; 5 and 6; 7.
         */
        enum ActionType {
            /**
             * With the mapping above, codes 3 and 4 both give DeepLink and codes 5 and 6 both give
             * Download, so an ordinal is not the server's action code.
             */
            WebView, Browser, DeepLink, Download, MiniGame
        }

        enum MaterialType {
            Image, Video
        }

        /**
         * A video's URL, size in pixels and duration in milliseconds.
         */
        class Video extends AbsNativeAd.NativeMaterial {
            private final int mDuration;

            public Video(String url, int width, int height, int duration) {
                // URL, width and height are kept by NativeMaterial; only the duration is stored
                // here.
                super(url, width, height);
                mDuration = duration;
            }

            public int getDuration() {
                return mDuration;
            }
        }
    }
}
