/*
 * Activity lifecycle and splash events that the SDK forwards to channel code registered through
 * XhhdFuseSDK.setActivityCallback.
 */
package com.talvirio.gamesdk.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talvirio.gamesdk.view.SplashActivityListener;

/**
 * The interface has nineteen methods and no default bodies, so a direct implementer must supply
 * each one; ActivityCallbackAdapter gives empty bodies for all of them.
 */
public interface IActivityCallback {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onKeyDown(int keyCode, KeyEvent event);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void attachBaseContext(Context newBase);

    /**
     * Takes no Bundle, unlike Activity.onCreate, so implementers receive no saved state here.
     */
    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent newIntent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    /**
     * launchActivityOnCreate receives the splash Activity itself. launchSplashListener pairs an
     * Activity with the SplashActivityListener that the implementer reports to.
     */
    void launchActivityOnCreate(Activity splashActivity);

    void launchSplashListener(Activity activity, SplashActivityListener listener);

    void launchActivityOnNewIntent(Intent intent);

    void launchActivityOnResume();
}
