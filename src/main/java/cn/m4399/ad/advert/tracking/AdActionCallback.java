package cn.m4399.ad.advert.tracking;

import android.os.Bundle;

/**
 * Receives the events of an ad and its action: 11 impression, 12 click, 21 download start,
 * 22 download done, 23 download failed. The extras come from the action's toBundle.
 */
public interface AdActionCallback {
    void onEvent(int event, Bundle extra);
}
