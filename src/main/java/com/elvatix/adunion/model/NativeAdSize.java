package com.elvatix.adunion.model;

/**
 * The size the app asks for a native express ad. A width of -1 means full width and a height of
 * -2 means auto height; each platform provider maps these markers to its own values.
 */
public class NativeAdSize {

    private final int width;
    private final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
