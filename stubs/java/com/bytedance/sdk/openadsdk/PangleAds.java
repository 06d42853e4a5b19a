package com.bytedance.sdk.openadsdk;

import android.view.View;

import standin.StandInAds;

/**
 * Stand-in: what the Pangle (com.bytedance.sdk.openadsdk) stand-in's ads share.
 */
final class PangleAds {
    static final String NETWORK = "Pangle";
    /** Interaction type of the stand-in's ads: a click opens a landing page, never a download. */
    static final int INTERACTION_TYPE = 3;

    private PangleAds() {
    }

    /** Runs task on the main Looper once the view is first attached to a window (shown). */
    static void onShown(View view, final Runnable task) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                StandInAds.later(task);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
