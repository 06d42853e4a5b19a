package com.elvatix.common.utils;

/**
 * Lets the adapters check at runtime whether an ad network's SDK is packaged with the app.
 */
public class ClassUtils {

    /**
     * True when the class cannot be loaded.
     */
    public static boolean isClassMissing(String className) {
        try {
            Class.forName(className);
            return false;
        } catch (ClassNotFoundException | LinkageError e) {
            return true;
        }
    }
}
