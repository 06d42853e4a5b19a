package cn.m4399.ad.api;

/**
 * How an ad is closed: Manual, by its close button.
 */
public enum AdCloseMode {
    Manual
}
