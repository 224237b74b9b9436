/*
 * Screen facts.
 */
package com.talvirio.gamesdk.utils.phone;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * False for a null context; square or undefined orientations also count as not landscape.
     */
    public static boolean isScreenLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
