/*
 * Non-null test that guards listener calls in the splash adapter.
 */
package com.elvatix.common.utils;

public class ObjectUtils {

    public static boolean isNotNull(Object o) {
        return o != null;
    }
}
