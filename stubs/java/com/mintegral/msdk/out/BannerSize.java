package com.mintegral.msdk.out;

/**
 * Stand-in for Mintegral's banner size (com.mintegral.msdk, an ad service that is not rebuilt
 * here): the stand-in sizes a banner of any size type by its width and height (dp).
 */
public class BannerSize {
    final int width;
    final int height;

    public BannerSize(int sizeType, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
