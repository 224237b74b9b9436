/*
 * The SDK's core, as XhhdFuseSDK forwards to it and the SDK's tasks call back into it: application
 * and activity lifecycle, init, login and verification results, listeners, state and queries.
 */
package com.talvirio.gamesdk.inter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.talvirio.gamesdk.XhhdParams;
import com.talvirio.gamesdk.bean.InitalizeBean;
import com.talvirio.gamesdk.facilitators.XianyuSDKListener;
import com.talvirio.gamesdk.facilitators.XianyuVerifyAdapter;
import com.talvirio.gamesdk.verify.UserToken;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;

import java.util.List;
import java.util.Map;

/**
 * Extends IActivityCallback, so whatever implements the SDK core also takes the activity callbacks
 * declared there, alongside the application lifecycle, init and result methods below.
 */
public interface IXianYuFuseListener extends IActivityCallback {

    // Application
    void onAppAttachBaseContext(Application application, Context base);

    void onAppCreate(Application application);

    void onAPPTerminate();

    void onAppTrimMemory(int level);

    void onAppLowMemory();

    void onAppConfigurationChanged(Application application, Configuration newConfig);

    // Init
    void init(Activity activity, Map<String, String> params, XianyuSDKListener listener);

    void init(Activity activity, Map<String, String> params);

    /**
     * Marked deprecated; the overloads above also take the init parameter map and, in the first,
     * an XianyuSDKListener.
     */
    @Deprecated
    void init(Activity activity);

    Activity getActivity();

    // Results
    void onSwitchAccount();

    void onSwitchAccount(String json);

    void onLogout();

    void onInitResult(boolean result);

    /**
     * XhhdFuseSDK has a method of this name that OrderTask calls with code 11 for a failed order:
     * a fixed network-error text when the response is empty, or the server's msg when its code is
     * not 1.
     */
    void onResult(int code, String msg);

    void onLoginResult(String json);

    void onLoginResult(String json, String extension);

    void onAuthResult(UserToken userToken);

    void onVerifyResultCP();

    void onSureQuitResult();

    void onCancelQuitResult();

    void exitGame(Activity activity, View.OnClickListener listener);

    // Listeners
    void setSDKListener(XianyuSDKListener listener);

    void setSDKListener(IXHHDActivitySDKListener listener);

    void setActivityCallback(IActivityCallback callback);

    void setPayState(IPayStateByGone payStateListener);

    List<IPayStateByGone> getPayState();

    void setIXianyuVerifyListener(XianyuVerifyAdapter listener);

    void setVerifiedListener(IVerifiedListener verifiedListener);

    IVerifiedListener getIVerifiedListener();

    // State and queries
    InitalizeBean getInitalizeBean();

    void setInitalizeBean(InitalizeBean initalizeBean);

    UserToken getUToken();

    Application getApplication();

    /**
     * XhhdFuseSDK has a method of this name whose value OrderTask sends as the cid field of the
     * order request, so that value is part of the request's sign.
     */
    String getCurrChannel();

    int getCurrChannels();

    String getGameActivityName();

    String getSDKVersionCode();

    String getSDKUserID();

    /**
     * PluginFactory.getSDKParams builds this type from xhhd_developer_config.properties, giving
     * empty parameters rather than null when the file is missing.
     */
    XhhdParams getSDKParams();

    void runOnMainThread(Runnable runnable);

    void runOnMainThread(Runnable runnable, int delayMillis);

    void showFloatView();

    void hideFloatView();
}
