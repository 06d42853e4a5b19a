/*
 * Process-wide singleton holding the SDK's global state. A static block initializes AppContext
 * when the class loads. initFrom copies configuration from the initializer, and onInited then
 * builds session and identity info from the app context. The manager also keeps the current
 * AdSession (started by startSession, updated by setMaterial, dropped by clearSession), the global
 * listener, and the shared AdRequest used by AdArchetype.transform. Most getters return false, an
 * empty string or a default object before initialization, but getPkgName and isShowStatusBar need
 * initFrom to have run first.
 */
package cn.m4399.ad.advert;

import android.annotation.SuppressLint;

import androidx.fragment.app.Fragment;

import cn.m4399.ad.advert.action.DownloadInstaller;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.material.MaterialAdLoader;
import cn.m4399.ad.advert.material.MaterialCache;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.data.IdentityInfo;
import cn.m4399.ad.data.SessionInfo;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.AppContext;

import java.io.File;

public class AdManager {
    private AdMedia media;
    private IdentityInfo identityInfo;
    private SessionInfo sessionInfo;
    private Downloader downloader;
    private boolean apkMode;
    private AdOptions options;
    private AdSession session;
    private AdListener listener;
    private AdRequest adRequest;
    private String videoEndCallback;

    private AdManager() {
        // Do nothing for singleton.
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static String getVersion() {
        return "1.6.0+95";
    }

    /**
     * Clears preloaded ads, the material cache and pending download URLs, and drops the
     * downloader. Options, media and the session are kept.
     */
    public void clean() {
        AdLogger.info("Clean or preload ad and source");
        MaterialAdLoader.clearPreloads();
        MaterialCache.clear();
        DownloadInstaller.clearPendingUrls();
        downloader = null;
    }

    public void setApkMode(int adCloseMode) {
        // True only for the values 0 and 6; any other value turns APK mode off.
        apkMode = (adCloseMode == 0 || adCloseMode == 6);
    }

    public void setMaterial(AdMaterial material) {
        // startSession must run first, or session is null here.
        session.material = material;
    }

    public void startSession(AdMaterial material, AdArchetype archetype, boolean isLandscape,
                             Class<? extends Fragment> fragmentClass) {
        session = new AdSession(material, archetype, isLandscape, fragmentClass);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void initFrom(final MobileAds.Initializer initializer) {
        // All five fields are overwritten, including with null when the initializer does not
        // supply a value.
        media = initializer.getAdMedia();
        options = initializer.getOptions();
        downloader = initializer.getDownloader();
        adRequest = initializer.getAdRequest();
        videoEndCallback = initializer.getVideoEndCallback();
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public void setIdentity(String provider) {
        IdentityInfo.setProvider(provider);
    }

    /**
     * Separate from initFrom. It creates fresh session and identity info from the initializer's
     * app context each time it is called.
     */
    public void onInited(final MobileAds.Initializer initializer) {
        sessionInfo = new SessionInfo();
        sessionInfo.init(initializer.getAppContext());

        identityInfo = new IdentityInfo();
        identityInfo.init(initializer.getAppContext());

        AdLogger.verbose("After AdMob inited: %s, %s, %s, use external downloader? %s",
                getVersion(), media, options, downloader != null);
    }

    public void setVideoEndCallback(String callbackName) {
        // A null name is ignored, so this cannot clear a callback already set by initFrom.
        if (callbackName != null) videoEndCallback = callbackName;
    }

    public boolean isDebuggable() {
        // False until initFrom has supplied options.
        return options != null && options.isDebuggable();
    }

    public AdListener getAdListener() {
        return listener;
    }

    public AdMedia getAdMedia() {
        return media;
    }

    public AdSession getSession() {
        return session;
    }

    public AdRequest getAdRequest() {
        // Creates a default request once, then reuses it, so callers such as AdArchetype.transform
        // always get a non-null request.
        if (adRequest == null) adRequest = new AdRequest();
        return adRequest;
    }

    public String getDownloadDir() {
        // The path is the app's cache directory plus a "download" subfolder; this method does not
        // create it.
        return AppContext.getContext().getCacheDir().getAbsolutePath()
                + File.separator + "download";
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public String getIdentityId() {
        // Empty until onInited has created identity info.
        return identityInfo == null ? "" : identityInfo.getId();
    }

    public String getPkgName() {
        // media is null before initFrom, so this needs initialization first.
        return media.getPkgName();
    }

    public String getSessionId() {
        return sessionInfo == null ? "" : sessionInfo.getId();
    }

    public String getVideoEndCallback() {
        return videoEndCallback;
    }

    public boolean isShowNetworkWarning() {
        return options != null && options.isShowNetworkWaring();
    }

    public boolean isReady() {
        // Ready only after initFrom has supplied options and media, and once AppContext has a
        // context.
        return options != null && media != null && AppContext.getContext() != null;
    }

    public boolean isApkMode() {
        return apkMode;
    }

    public boolean isShowStatusBar() {
        // Unlike the other option getters, this has no null check, so options must already be set.
        return options.isShowStatusBar();
    }

    public boolean isVideoAdPreloadable() {
        return options != null && options.isVideoAdPreloadable(AppContext.getContext());
    }

    public void clearSession() {
        session = null;
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the JVM creates the
     * instance lazily and exactly once.
     */
    private static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AdManager INSTANCE = new AdManager();
    }

    static {
        // Runs once when AdManager itself is initialized, before any instance exists.
        AppContext.init("AdMob", "release");
    }

    /**
     * Groups the data for the ad currently being shown. The material can be replaced through
     * setMaterial, while the archetype, orientation and fragment class are fixed when the session
     * starts.
     */
    public static final class AdSession {
        public AdMaterial material;
        public final AdArchetype archetype;
        public final boolean landscape;
        public final Class<? extends Fragment> fragmentClass;

        AdSession(AdMaterial material, AdArchetype archetype, boolean isLandscape,
                  Class<? extends Fragment> fragmentClass) {
            this.material = material;
            this.archetype = archetype;
            // material stays mutable so setMaterial can swap it.
            this.landscape = isLandscape;
            this.fragmentClass = fragmentClass;
        }
    }
}
