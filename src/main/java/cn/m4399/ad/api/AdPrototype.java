package cn.m4399.ad.api;

/**
 * What an ad is loaded for: its unit id and the request's targeting.
 */
public interface AdPrototype {
    AdPrototype withRequest(AdRequest adRequest);

    AdPrototype withUnitId(String adUnitId);
}
