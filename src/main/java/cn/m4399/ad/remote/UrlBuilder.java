package cn.m4399.ad.remote;

/**
 * Builds the ad server's URLs. The base is the system property "m4399ad.server" (ending in '/').
 */
public final class UrlBuilder {
    private static final String DEFAULT_SERVER = "https://m4399ad-server.example/";

    private UrlBuilder() {
    }

    public static String build(String path) {
        return System.getProperty("m4399ad.server", DEFAULT_SERVER) + path;
    }
}
