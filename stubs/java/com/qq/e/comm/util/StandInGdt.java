package com.qq.e.comm.util;

import android.content.Context;
import android.widget.FrameLayout;

import standin.StandInAds;

/**
 * Stand-in only (no GDT class of this name): what the stand-ins of the com.qq.e (GDT) ad SDK's
 * banner, interstitial, splash and express native ads share.
 */
public final class StandInGdt {
    private StandInGdt() {
    }

    /** The no-ad callback of GDT's banner, interstitial, splash and express native listeners. */
    public interface NoADListener {
        void onNoAD(AdError adError);
    }

    /** The callbacks GDT's banner, interstitial and splash listeners share. */
    public interface ADListener extends NoADListener {
        void onADClicked();
    }

    /** For a blank unit id: gives the listener GDT's no-ad error and returns true. */
    public static boolean noAD(String unitId, NoADListener listener) {
        if (!StandInAds.isBlank(unitId)) {
            return false;
        }
        listener.onNoAD(new AdError(StandInAds.ERROR_NO_AD, StandInAds.ERROR_NO_AD_MESSAGE));
        return true;
    }

    /** A task that gives the listener its click callback. */
    public static Runnable clicks(final ADListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        };
    }

    /** A GDT ad view: expose() once it holds the ad and is on a window. */
    public abstract static class ADView extends FrameLayout {
        protected ADView(Context context) {
            super(context);
        }

        /** Gives the listener its exposure callback, unless the ad is destroyed. */
        protected abstract void expose();

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            exposeIfShown();
        }

        protected final void exposeIfShown() {
            if (getChildCount() > 0 && isAttachedToWindow()) {
                expose();
            }
        }
    }
}
