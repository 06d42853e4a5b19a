package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.StandInAds;

/**
 * Stand-in: the Pangle (com.bytedance.sdk.openadsdk) stand-in's full-screen video ads (reward,
 * full-screen). show opens a full-screen dialog and reports shown; a tap is a click; after
 * StandInAds.PLAY_MS the video completes unless "Close" came first; "Close" reports closed.
 * Events go to the listener L, when one is set.
 */
abstract class PlayingAd<L> {
    L listener;

    abstract void shown(L listener);

    abstract void clicked(L listener);

    abstract void completed(L listener);

    abstract void closed(L listener);

    void play(Activity activity) {
        StandInAds.play(activity, PangleAds.NETWORK, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    clicked(listener);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    completed(listener);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    closed(listener);
                }
            }
        });
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    shown(listener);
                }
            }
        });
    }
}
