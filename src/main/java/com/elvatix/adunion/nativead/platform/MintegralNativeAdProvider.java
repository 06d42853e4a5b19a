/*
 * Loads a native advanced ad through MTGNativeAdvancedHandler and relays its callbacks to an
 * AuNativeAdListener. load stores the activity, listener and config, and takes the view size from
 * NativeAdSize. It then builds a handler configured with size, close button, mute state, loop play
 * and element style, and starts loading. The handler's ad view group, fetched during setup, is
 * what onLoadSuccessed reports as loaded. Clicks and impressions also go to AdTracker.
 */
package com.elvatix.adunion.nativead.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.mintegral.msdk.out.MTGMultiStateEnum;
import com.mintegral.msdk.out.MTGNativeAdvancedHandler;
import com.mintegral.msdk.out.NativeAdvancedAdListener;
import com.elvatix.adunion.nativead.loader.NativeAdLoadable;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.adunion.error.AdErrorMessages;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

import org.json.JSONObject;

public class MintegralNativeAdProvider implements NativeAdvancedAdListener, NativeAdLoadable {
    private Activity activity;
    private AdConfig slot;

    private AuNativeAdListener listener;
    private MTGNativeAdvancedHandler handler;

    private ViewGroup adView;
    /**
     * Defaults used when no size is given, or when the size has width -1 or height -2.
     */
    private int adWidth = 480;
    private int adHeight = 320;


    /**
     * Any exception during setup is printed and swallowed, so load reaches the listener only if a
     * handler exists to load.
     */
    private void initHandler(Activity activity, AdConfig adConfig) {
        try {
            this.handler = new MTGNativeAdvancedHandler(activity, adConfig.placementId, adConfig.unitId);
            this.handler.setNativeViewSize(adWidth, adHeight);
            // show the close button
            this.handler.setCloseButtonState(MTGMultiStateEnum.positive);
            // set audio mute state
            this.handler.setPlayMuteState(1);
            this.handler.autoLoopPlay(3);
            // set the view element style
            JSONObject jsonObject = new JSONObject("{\"list\": [{\n" +
                    "\"target\": \"title\",\n" +
                    "\"values\": {\n" +
                    "\"paddingLeft\": 15,\"backgroundColor\": \"yellow\",\n" +
                    "                    \"fontSize\": 15,\n" +
                    "                    \"color\": \"red\"\n" +
                    "                  }\n" +
                    "              },{\n" +
                    "                  \"target\": \"mediaContent\",\n" +
                    "\n" +
                    "                  \"values\": {\n" +
                    "                      \"paddingLeft\": 60\n" +
                    "                  }\n" +
                    "              "
                    + "}]\n" +
                    "            }");
            // The style gives the title element padding, a background, a font size and a colour,
            // and gives mediaContent a left padding.
            this.handler.setViewElementStyle(jsonObject);
            adView = handler.getAdViewGroup();
            handler.setAdListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load(Activity activity, AdConfig config, NativeAdSize adSize, AuNativeAdListener
            listener) {
        this.activity = activity;
        this.listener = listener;
        this.slot = config;

        // The size must be applied before initHandler, which passes adWidth and adHeight to
        // setNativeViewSize.
        applySize(activity, adSize);
        initHandler(activity, config);

        if (this.handler != null) {
            this.handler.load();
        }
    }

    private void applySize(Activity activity, NativeAdSize adSize) {
        if (adSize == null) {
            return;
        }
        // Example: width -1 gives 480, and width 300 stays 300; height -2 gives 320, and height
        // 200 stays 200. Other values pass through unchanged.
        this.adWidth = adSize.getWidth() == -1 ? 480 : adSize.getWidth();
        this.adHeight = adSize.getHeight() == -2 ? 320 : adSize.getHeight();
    }

    @Override
    public void closeFullScreen() {

    }

    @Override
    public void onClick() {
        if (this.listener != null) {
            this.listener.onNativeAdClicked();
            AdTracker.reportClick(slot, "4");
        }

    }

    @Override
    public void onClose() {
        if (this.listener != null) {
            this.listener.onNativeAdClosed();
        }

    }

    @Override
    public void onLeaveApp() {

    }

    @Override
    public void onLoadFailed(String msg) {
        // With no listener set, a load failure is dropped silently.
        if (this.listener != null) {
            this.listener.onNativeAdError(AdErrorMessages.format("Native", msg));
        }

    }

    @Override
    public void onLoadSuccessed() {
        // The view is detached from any earlier parent so the caller can add it to a new
        // container; Android throws IllegalStateException when adding a view that already has a
        // parent.
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        if (this.listener != null) {
            this.listener.onNativeAdLoaded(adView);
            // The handler is resumed only after a listener has been handed the view.
            handler.onResume();
        }

    }

    @Override
    public void onLogImpression() {
        if (this.listener != null) {
            this.listener.onNativeAdExposure();
            AdTracker.reportShow(slot, "4");
        }

    }

    @Override
    public void showFullScreen() {

    }
}
