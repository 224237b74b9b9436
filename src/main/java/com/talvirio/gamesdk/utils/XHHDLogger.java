/*
 * The SDK's logger: writes through android.util.Log under one tag. Debug and info lines are written
 * only while DEBUG_MODES is on (set from the game's DEBUG_MODES parameter); errors always are.
 */
package com.talvirio.gamesdk.utils;

import android.util.Log;

public class XHHDLogger {

    private static final String TAG = "XHHDSDK";

    public static boolean DEBUG_MODES = false;

    private static final XHHDLogger INSTANCE = new XHHDLogger();

    private XHHDLogger() {
    }

    public static XHHDLogger getInstance() {
        return INSTANCE;
    }

    public void d(String msg) {
        if (DEBUG_MODES) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public void i(String msg) {
        if (DEBUG_MODES) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Logs msg tagged with code, at the level given: 1 debug, 2 info, 3 warning, 4 (or more) error.
     * Levels below 4 follow DEBUG_MODES like d and i.
     */
    public void log(int code, int level, String msg) {
        String line = "[" + code + "] " + msg;
        if (level >= 4) {
            Log.e(TAG, line);
        } else if (!DEBUG_MODES) {
            return;
        } else if (level == 3) {
            Log.w(TAG, line);
        } else if (level == 2) {
            Log.i(TAG, line);
        } else {
            Log.d(TAG, line);
        }
    }
}
