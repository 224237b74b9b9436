/*
 * Time helpers.
 */
package com.talvirio.gamesdk.utils;

public class TimeUtils {

    private TimeUtils() {
    }

    /** The current time in milliseconds. */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
}
