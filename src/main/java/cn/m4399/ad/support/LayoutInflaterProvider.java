/*
 * Supplies an inflater bound to the SDK's application context, so no activity is needed.
 */
package cn.m4399.ad.support;

import android.view.LayoutInflater;

public final class LayoutInflaterProvider {
    private LayoutInflaterProvider() {
    }

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(AppContext.getContext());
    }
}
