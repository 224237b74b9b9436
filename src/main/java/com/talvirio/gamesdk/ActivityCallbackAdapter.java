/*
 * IActivityCallback with empty bodies, so channel code overrides only the activity events it
 * needs.
 */
package com.talvirio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.talvirio.gamesdk.inter.IActivityCallback;
import com.talvirio.gamesdk.view.SplashActivityListener;

/**
 * Subclass this to override single events instead of implementing all nineteen IActivityCallback
 * methods. Every body here does nothing, so any event a subclass does not override is dropped
 * without effect.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void attachBaseContext(Context newBase) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    /**
     * onConfigurationChanged and onSaveInstanceState receive the framework objects as given; these
     * empty bodies leave outState untouched.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void launchActivityOnCreate(Activity splashActivity) {
    }

    /**
     * Left empty, this never calls the SplashActivityListener it receives, so a subclass that
     * needs the splash flow to go on must override it.
     */
    @Override
    public void launchSplashListener(Activity activity, SplashActivityListener listener) {
    }

    @Override
    public void launchActivityOnNewIntent(Intent intent) {
    }

    @Override
    public void launchActivityOnResume() {
    }
}
