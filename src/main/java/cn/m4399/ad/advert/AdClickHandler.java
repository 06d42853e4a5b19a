/*
 * Handles clicks on an ad view and reports the ad's lifecycle to the host's AdListener. show must
 * run first: it stores the activity weakly and the listener, reports event 11 once per handler,
 * and notifies impression. A click on the close view calls close, which sends onAdDismissed and
 * drops the activity and the material. A click on the content view sends onAdClicked, reports
 * event 12 and runs the material's action with the stored activity.
 */
package cn.m4399.ad.advert;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.layout.AdSizeCalculator;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.support.AdLogger;
import cn.m4399.ad.support.AppContext;

import java.lang.ref.WeakReference;

public abstract class AdClickHandler implements View.OnClickListener {
    protected final AdArchetype archetype;
    protected AdMaterial material;
    /**
     * Held weakly so that this handler does not keep a finished activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private AdListener listener;
    /**
     * Set once the impression event has been reported; close does not reset it.
     */
    private boolean shown;

    protected AdClickHandler(AdArchetype archetype, AdMaterial material) {
        this.material = material;
        this.archetype = archetype;
    }

    public abstract AdSizeCalculator getSizeCalculator();

    protected abstract AdViewBinder getViewBinding();

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        if (id == R.id.m4399ad_id_view_close_ad) {
            close();
        } else if (id == R.id.m4399ad_id_view_ad_content) {
            notifyClicked();

            if (material != null) {
                material.onAdEvent(12);
                // The activity may already have been collected, in which case null is passed to
                // the material.
                material.onAdAction(activityRef.get());
            }
        }
    }

    /**
     * The listener is notified before being cleared, and material becomes null, so later content
     * clicks skip the event and the action.
     */
    public void close() {
        notifyDismissed();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }

        material = null;
    }

    /**
     * Calling show again on the same handler re-notifies onAdImpressed but does not repeat event
     * 11. A non-null material is required here.
     */
    public void show(Activity activity, AdListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;

        // Report the impression event only once
        if (!shown) {
            material.onAdEvent(11);
            shown = true;
        }
        notifyImpressed();
    }

    public void onMaterialLoaded(AdMaterial material) {
        AdLogger.debug("load ad data success: %s", material);
        this.material = material;
    }

    /**
     * Error and dismiss callbacks clear the listener after firing, so each fires at most once and
     * later callbacks are dropped. Impressed, clicked and hided callbacks keep the listener.
     */
    protected final void notifyError(String cause) {
        AdLogger.info("***** External Ad Lifecycle callback: onAdError ******");
        if (listener != null) {
            listener.onAdError(cause);
            listener = null;
        }
    }

    private void notifyImpressed() {
        AdLogger.info("***** External Ad Lifecycle callback: onAdImpressed ******");
        if (listener != null) listener.onAdImpressed();
    }

    private void notifyClicked() {
        AdLogger.info("***** External Ad Lifecycle callback: onAdClicked ******");
        if (listener != null) listener.onAdClicked();
    }

    protected final void notifyHided(boolean withinSdk) {
        AdLogger.info("***** External Ad Lifecycle callback: onAdHided ******");
        if (listener != null) listener.onAdHided(withinSdk);
    }

    private void notifyDismissed() {
        AdLogger.info("***** External Ad Lifecycle callback: onAdDismiss ******");
        if (listener != null) {
            listener.onAdDismissed();
            listener = null;
        }
    }

    protected final Context getContext() {
        return AppContext.getContext();
    }
}
