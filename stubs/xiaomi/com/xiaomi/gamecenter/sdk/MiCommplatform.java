/*
 * Stand-in for the channel platform's SDK (sign-in and billing service). Every call answers its
 * listener at once, on the caller's thread: Init keeps the app info and reports success, then the
 * end of the splash; login signs in a fresh account (uid from the app id and a counter, a random
 * session id) once Init has run with an app id, else fails with -102; billing always answers
 * unpaid (-18003, purchase failed), since this stand-in never takes money; exit reports 10001
 * (exit confirmed); the last submitted role data and the main activity are only recorded.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private MiAppInfo appInfo;
    private int loginCount;
    private Activity mainActivity;
    private RoleData lastRoleData;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public static void Init(Application application, MiAppInfo appInfo, OnInitProcessListener listener) {
        INSTANCE.appInfo = appInfo;
        if (listener != null) {
            listener.finishInitProcess(new ArrayList<String>(), 0);
            listener.onMiSplashEnd();
        }
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
    }

    public void onMainActivityDestory() {
        mainActivity = null;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (appInfo == null || TextUtils.isEmpty(appInfo.getAppId())) {
            listener.finishLoginProcess(-102, null);
            return;
        }
        loginCount++;
        String uid = appInfo.getAppId() + loginCount;
        String session = UUID.randomUUID().toString().replace("-", "");
        listener.finishLoginProcess(0, new MiAccountInfo(uid, session));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(-18003);
    }

    public void submitRoleData(Activity activity, RoleData roleData) {
        lastRoleData = roleData;
    }

    public RoleData getLastRoleData() {
        return lastRoleData;
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
