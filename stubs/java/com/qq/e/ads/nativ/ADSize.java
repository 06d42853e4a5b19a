package com.qq.e.ads.nativ;

import android.view.ViewGroup;

/**
 * Stand-in for the com.qq.e (GDT) ad SDK's express ad size: the layout size of the ad's view.
 */
public class ADSize {
    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
