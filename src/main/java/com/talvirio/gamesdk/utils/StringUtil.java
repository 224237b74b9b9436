/*
 * Null-safe string helpers.
 */
package com.talvirio.gamesdk.utils;

public class StringUtil {

    private StringUtil() {
    }

    /** The value, or "" for null. */
    public static String getStringParameter(String value) {
        return value == null ? "" : value;
    }

    /** True for null or a blank string. */
    public static boolean isStringEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }
}
