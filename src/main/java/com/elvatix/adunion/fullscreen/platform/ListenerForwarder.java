/*
 * Relays full-screen video events to a target listener on the UI thread. When the inherited
 * enabled flag is set, it also reports clicks, shows, failures and completed plays to AdTracker.
 * Each callback logs, tracks with the inherited adData if needed, and then posts the call to the
 * target. The target is read inside the posted runnable, so a change made in between takes effect
 * and a null target drops the event.
 */
package com.elvatix.adunion.fullscreen.platform;

import com.elvatix.adunion.strategy.AdSourceHolder;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.data.stat.AdTracker;
import com.elvatix.common.utils.LogUtils;
import com.elvatix.common.utils.ThreadUtils;

/**
 * the broker of full screen video events listener. the callback of full screen video events will forwarding by this class.
 */
public class ListenerForwarder extends AdSourceHolder implements OnAuFullScreenVideoAdListener {

    private final static String TAG = "au4399-fullscreen-video";

    /**
     * Set by setTarget; while it is null, events are only logged and tracked.
     */
    private OnAuFullScreenVideoAdListener target;

    public ListenerForwarder() {
    }

    /**
     * Passes the tracking switch to AdSourceHolder; the no-argument constructor leaves the
     * holder's default in place.
     */
    public ListenerForwarder(boolean enabled) {
        super(enabled);
    }

    public void setTarget(OnAuFullScreenVideoAdListener target) {
        this.target = target;
    }

    @Override
    public void onAdVideoBarClick() {
        LogUtils.debug(TAG, "full screen video ad clicked");
        if (enabled) {
            AdTracker.reportClick(adData, "6");
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onAdVideoBarClick();
                }
            }
        });
    }

    /**
     * Closing and loading are only logged and relayed, never tracked.
     */
    @Override
    public void onVideoAdClosed() {
        LogUtils.debug(TAG, "full screen video ad closed");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onVideoAdClosed();
                }
            }
        });
    }

    @Override
    public void onVideoAdComplete(final boolean complete) {
        LogUtils.debug(TAG, "full screen video ad complete (" + complete + ")");
        // Only a full play (complete == true) is tracked; a skip reported as false is still
        // relayed to the target.
        if (complete) {
            if (enabled) {
                AdTracker.reportComplete(adData, "6");
            }
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onVideoAdComplete(complete);
                }
            }
        });
    }

    @Override
    public void onVideoAdFailed(final String message) {
        LogUtils.debug(TAG, "full screen :" + message);
        if (enabled) {
            // Tracked once per call, so a loader that falls back across several configs reports a
            // failure for each one that reaches this forwarder.
            AdTracker.reportFail(adData, "6");
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onVideoAdFailed(message);
                }
            }
        });
    }

    @Override
    public void onVideoAdLoaded() {
        LogUtils.debug(TAG, "full screen video ad loaded");
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onVideoAdLoaded();
                }
            }
        });
    }

    @Override
    public void onVideoAdShow() {
        LogUtils.debug(TAG, "full screen video ad show");
        if (enabled) {
            AdTracker.reportShow(adData, "6");
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onVideoAdShow();
                }
            }
        });
    }

}
