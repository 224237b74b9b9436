/*
 * Application hook that initializes the Xiaomi platform once the app is created. In onAPPCreate it
 * reads the Xiaomi credentials from the fuse SDK parameters and passes them with the fuse SDK's
 * Application to MiCommplatform.Init. When the platform's splash ends, it installs an activity
 * callback that completes any pending splash listener right away.
 */
package com.xiaomi.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.talvirio.gamesdk.ActivityCallbackAdapter;
import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.XhhdParams;
import com.talvirio.gamesdk.application.XhhdAppAdapter;
import com.talvirio.gamesdk.application.hookapp.AppConfig;
import com.talvirio.gamesdk.view.SplashActivityListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class XiaomiApplication extends XhhdAppAdapter {

    private final String TAG = "xianyusdk";

    public XiaomiApplication() {

    }

    @Override
    public void addApplications(AppConfig appConfig) {

    }


    @Override
    public void onAPPAttachBaseContext(Context base) {
        super.onAPPAttachBaseContext(base);
    }

    @Override
    public void onAPPCreate() {
        Log.e(TAG, "-----onAPPCreate------------");
        // Both keys come from the fuse SDK parameters, so those parameters must be loaded before
        // onAPPCreate runs.
        XhhdParams sdkParams = XhhdFuseSDK.getInstance().getSDKParams();
        String xiaomi_appid = sdkParams.getString("XIAOMI_APPID");//小米开放平台的AppId
        String xiaomi_appkey = sdkParams.getString("XIAOMI_APPKEY");//小米开放平台的AppKey

        Log.i(TAG, "xiaomi_appid = " + xiaomi_appid);
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(xiaomi_appid);
        appInfo.setAppKey(xiaomi_appkey);
        Application application = XhhdFuseSDK.getInstance().getApplication();
        MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {//此处application就是获取的程序Application即可
            @Override
            public void finishInitProcess(List<String> permissions, int result) {
                Log.i(TAG, "Init success");
            }

            @Override
            public void onMiSplashEnd() {
                // Once the platform splash has ended, later splash launches report success at once
                // instead of showing another splash.
                XhhdFuseSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                    @Override
                    public void launchSplashListener(Activity activity, SplashActivityListener splashActivityListener) {
                        // A null listener is skipped, so nothing is notified in that case.
                        if (splashActivityListener != null) {
                            splashActivityListener.onSuccess();
                        }
                    }
                });
            }

        });

    }
}
