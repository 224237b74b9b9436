/*
 * The example game's Application: forwards attachBaseContext and onCreate to the SDK, which loads
 * the game's SDK configuration from assets and builds the configured application hooks.
 */
package com.talvirio.example;

import android.app.Application;
import android.content.Context;

import com.talvirio.gamesdk.XhhdFuseSDK;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XhhdFuseSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XhhdFuseSDK.getInstance().onAppCreate(this);
    }
}
