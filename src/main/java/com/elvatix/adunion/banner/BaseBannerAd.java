/*
 * Template base for banner adapters: initBanner stores the activity weakly along with the config,
 * then hands control to the subclass's loadBanner. Subclasses read these back through getActivity
 * and adData.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;

import com.elvatix.adunion.core.banner.api.BannerAdapter;
import com.elvatix.adunion.data.model.AdConfig;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

import java.lang.ref.WeakReference;

public abstract class BaseBannerAd implements BannerAdapter {

    protected AdConfig adData;
    protected WeakReference<Activity> activityRef;

    @Override
    public void initBanner(Activity activity, AdConfig adData, OnAuBannerAdListener adListener) {
        // A weak reference lets the activity be collected while this adapter is still held, so
        // getActivity can later return null.
        this.activityRef = new WeakReference<>(activity);
        this.adData = adData;
        // Both fields are set before loadBanner runs, because subclasses read them inside it.
        loadBanner(adListener);
    }

    protected abstract void loadBanner(OnAuBannerAdListener adListener);

    @Override
    public void release() {

    }

    /**
     * Returns the held activity, or null if it is gone or finishing.
     */
    public Activity getActivity() {
        if (null != activityRef) {
            Activity temp = activityRef.get();
            if (null != temp && !temp.isFinishing()) {
                return temp;
            }
        }
        return null;
    }
}
