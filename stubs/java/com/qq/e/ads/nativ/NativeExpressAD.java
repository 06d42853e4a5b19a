package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.StandInGdt;

import java.util.ArrayList;
import java.util.List;

import standin.StandInAds;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's express native ad loader: it loads views of the given
 * size (NativeExpressADView) that show the plain ad view of StandInAds once rendered.
 */
public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String unitId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String unitId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.unitId = unitId;
        this.listener = listener;
    }

    /** Answers later: onNoAD for a blank unit id, else onADLoaded with count views. */
    public void loadAD(final int count) {
        StandInAds.later(new Runnable() {
            @Override
            public void run() {
                if (StandInGdt.noAD(unitId, listener)) {
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(context, size, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener extends StandInGdt.NoADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
