package cn.m4399.ad.api;

/**
 * When video ads are downloaded ahead of their show.
 */
public enum VideoAdPreloadPolicy {
    Always,
    WifiOnly
}
