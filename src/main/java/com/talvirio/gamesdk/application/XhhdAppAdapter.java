/*
 * Base of a channel's application hook (built from XHHD_APPLICATION_PROXY_NAME): every
 * IApplicationListener event with an empty body, plus addApplications.
 */
package com.talvirio.gamesdk.application;

import android.content.Context;
import android.content.res.Configuration;

import com.talvirio.gamesdk.application.hookapp.AppConfig;
import com.talvirio.gamesdk.inter.IApplicationListener;

public abstract class XhhdAppAdapter implements IApplicationListener {

    public void addApplications(AppConfig appConfig) {
    }

    @Override
    public void onAPPAttachBaseContext(Context base) {
    }

    @Override
    public void onAPPCreate() {
    }

    @Override
    public void onAPPTerminate() {
    }

    @Override
    public void onAppTrimMemory(int level) {
    }

    @Override
    public void onAppLowMemory() {
    }

    @Override
    public void onAPPConfigurationChanged(Configuration newConfig) {
    }
}
