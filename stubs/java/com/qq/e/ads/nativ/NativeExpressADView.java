package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.StandInGdt;

import standin.StandInAds;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's express native ad view: render() puts the plain ad
 * view of StandInAds in it; exposure is reported once it is rendered and on a window.
 */
public class NativeExpressADView extends StandInGdt.ADView {
    private NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
    }

    /** Answers later with onRenderSuccess, or onRenderFail when the view has no room (a zero size). */
    public void render() {
        final NativeExpressADView self = this;
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (getLayoutParams().width == 0 || getLayoutParams().height == 0) {
                    listener.onRenderFail(self);
                    return;
                }
                addView(StandInAds.adView(getContext(), "GDT", "Close", new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked(self);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClosed(self);
                    }
                }));
                listener.onRenderSuccess(self);
                exposeIfShown();
            }
        });
    }

    /** Drops the ad and every later callback. */
    public void destroy() {
        listener = null;
        removeAllViews();
    }

    @Override
    protected void expose() {
        if (listener != null) {
            listener.onADExposure(this);
        }
    }
}
