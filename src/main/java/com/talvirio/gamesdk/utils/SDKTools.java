/*
 * Device and package helpers: network state, the channel named by a marker file in the APK's
 * META-INF, and the channel saved in preferences after the init request.
 */
package com.talvirio.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    private SDKTools() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The channel named by an APK entry META-INF/&lt;prefix&gt;&lt;channel&gt;, e.g.
     * META-INF/xyuchannel_abc gives "abc"; "" when there is none.
     */
    public static String getLogicChannel(Context context, String prefix) {
        if (context == null || prefix == null) {
            return "";
        }
        String start = "META-INF/" + prefix;
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(start)) {
                    return name.substring(start.length());
                }
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().d("getLogicChannel: " + e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }

    /**
     * The channel saved by the init request; "" when none was saved.
     */
    public static String getChannelS(Context context) {
        if (context == null) {
            return "";
        }
        return XHHDSharedPreferencess.getSharedPreferences(context, XHHDSharedPreferencess.CHANNEL, "");
    }
}
