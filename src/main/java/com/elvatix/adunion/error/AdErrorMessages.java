package com.elvatix.adunion.error;

/**
 * The error messages the adapters and strategies hand to the app's listeners.
 */
public class AdErrorMessages {

    /**
     * e.g. "[Banner] Activity is null".
     */
    public static String format(String type, String msg) {
        return "[" + type + "] " + msg;
    }

    /**
     * An ad network's error with its code, e.g. "[Banner] 5004: no ad".
     */
    public static String format(String type, int code, String msg) {
        return "[" + type + "] " + code + ": " + msg;
    }

    public static String classNotFound(String className) {
        return "Class not found: " + className + ", please check that the ad platform's SDK is included";
    }

    public static String platformNotSupported(String platformId) {
        return "Not supported ad platform: " + platformId;
    }
}
