/*
 * Application events that the SDK forwards to the configured application hooks (the classes named
 * by XHHD_APPLICATION_PROXY_NAME and Xianyu_Game_Application).
 */
package com.talvirio.gamesdk.inter;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onAPPAttachBaseContext(Context base);

    void onAPPCreate();

    void onAPPTerminate();

    void onAppTrimMemory(int level);

    void onAppLowMemory();

    void onAPPConfigurationChanged(Configuration newConfig);
}
