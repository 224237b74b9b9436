/*
 * Keeps the one float ball of the built-in login. initFloat creates it on the current Activity
 * the first time; later calls keep the existing view. show and hide do nothing before that.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.view.FloatingView;

public class FloatViewManager {
    private static FloatViewManager instance;
    private FloatingView floatingView;

    private FloatViewManager() {
    }

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void initFloat() {
        if (floatingView == null) {
            floatingView = new FloatingView(XhhdFuseSDK.getInstance().getContext());
        }
    }

    public void showFloatingView() {
        if (floatingView != null) {
            floatingView.show();
        }
    }

    public void hideFloatingView() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }
}
