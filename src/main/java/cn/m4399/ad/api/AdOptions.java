/*
 * Holds the SDK's settings. Each setter returns the same instance so calls can be chained, and the
 * getters are read back by the SDK; whether video ads are preloaded depends on both the policy and
 * the network at the time of the call.
 */
package cn.m4399.ad.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.m4399.ad.support.NetworkUtils;

/**
 * Options of the SDK. Defaults: not debuggable, status bar shown, video ads preloaded on Wi-Fi
 * only, a warning before downloads on a mobile network.
 */
public class AdOptions {
    private boolean mDebuggable;
    private boolean mShowStatusBar = true;
    private VideoAdPreloadPolicy mPreloadPolicy = VideoAdPreloadPolicy.WifiOnly;
    private boolean mShowNetworkWarning = true;

    public AdOptions debuggable(boolean debuggable) {
        mDebuggable = debuggable;
        return this;
    }

    public AdOptions withStatusBar(boolean show) {
        mShowStatusBar = show;
        return this;
    }

    public AdOptions withVideoAdPreloadPolicy(VideoAdPreloadPolicy policy) {
        mPreloadPolicy = policy;
        return this;
    }

    public AdOptions ifShowNetworkWarning(boolean show) {
        mShowNetworkWarning = show;
        return this;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public boolean isShowStatusBar() {
        return mShowStatusBar;
    }

    public boolean isShowNetworkWaring() {
        return mShowNetworkWarning;
    }

    /**
     * Always preloads on any network, or with none. WifiOnly needs a connected Wi-Fi network, so a
     * null context or no active network gives false. A policy set to null matches neither case and
     * gives false.
     */
    public boolean isVideoAdPreloadable(Context context) {
        return mPreloadPolicy == VideoAdPreloadPolicy.Always
                || (mPreloadPolicy == VideoAdPreloadPolicy.WifiOnly && NetworkUtils.isWifi(context));
    }

    @NonNull
    @Override
    public String toString() {
        // Lists all four settings for logging.
        return "AdOptions{debuggable=" + mDebuggable + ", statusBar=" + mShowStatusBar
                + ", preload=" + mPreloadPolicy + ", networkWarning=" + mShowNetworkWarning + '}';
    }
}
