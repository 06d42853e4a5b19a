/*
 * Contract every native ad platform provider implements: load one ad for an activity, config and
 * size, and report the outcome through the listener.
 */
package com.elvatix.adunion.nativead.loader;

import android.app.Activity;

import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

public interface NativeAdLoadable {
    void load(Activity activity, AdConfig config, NativeAdSize adSize, AuNativeAdListener listener);
}
