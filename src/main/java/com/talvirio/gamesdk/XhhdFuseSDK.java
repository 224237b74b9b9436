/*
 * Exposes the SDK's public API as a process-wide singleton that forwards almost every call to one
 * IXianYuFuseListener, obtained from DataCenter when the singleton is built. Init, login, logout,
 * switch and quit results, the current Activity, and the Activity and Application lifecycle
 * callbacks all pass straight through that delegate. XhhdBaseChannelSDK and game code reach the
 * implementation only through getInstance(). Three listeners (activation dialog, init callback, UI
 * dismiss) are held on this class instead of the delegate. Deprecated methods are kept as no-ops
 * or fixed return values, and the capability checks go to the XianyuPay and XianyuUser singletons.
 */
package com.talvirio.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.talvirio.gamesdk.bean.InitalizeBean;
import com.talvirio.gamesdk.facilitators.XianyuSDKListener;
import com.talvirio.gamesdk.facilitators.XianyuVerifyAdapter;
import com.talvirio.gamesdk.inter.IActivationDialogListener;
import com.talvirio.gamesdk.inter.IActivityCallback;
import com.talvirio.gamesdk.inter.IInitalizeInter;
import com.talvirio.gamesdk.inter.IUIDismListener;
import com.talvirio.gamesdk.inter.IVerifiedListener;
import com.talvirio.gamesdk.inter.IXHHDActivitySDKListener;
import com.talvirio.gamesdk.inter.IXianYuFuseListener;
import com.talvirio.gamesdk.inter.XHHDApplicationListener;
import com.talvirio.gamesdk.pay.PayOrderTast;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.MethodName;
import com.talvirio.gamesdk.plugin.XianyuPay;
import com.talvirio.gamesdk.plugin.XianyuUser;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.verify.UserToken;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.gamesdk.view.SplashActivityListener;

import java.util.List;
import java.util.Map;

/**
 * 聚合层对外接口，调用转发给DataCenter提供的实现
 */
public class XhhdFuseSDK {

    /**
     * Created lazily by getInstance and never reset, so the same delegate serves the whole
     * process.
     */
    private static volatile XhhdFuseSDK instance = null;

    /**
     * Fetched once in the constructor, and every forwarding method uses this captured object;
     * DataCenter must be able to supply it the first time getInstance runs.
     */
    private IXianYuFuseListener mIXianYuFuseListener;
    /**
     * This and the two fields below are stored only on this class, not on the delegate; their
     * getters return null until the matching setter has been called.
     */
    private IActivationDialogListener activationDialogListener;
    private IInitalizeInter initalizeInter;
    private IUIDismListener mIUIDismListener;

    public IActivationDialogListener getActivationDialogListener() {
        return activationDialogListener;
    }

    public void setActivationDialogListener(IActivationDialogListener activationDialogListener) {
        this.activationDialogListener = activationDialogListener;
    }

    private XhhdFuseSDK() {
        mIXianYuFuseListener = DataCenter.getInstance().getXianYuFuse();
    }

    public static XhhdFuseSDK getInstance() {
        // Double-checked: the outer test skips the lock once an instance exists, and the inner
        // test, made while holding the class lock, stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (XhhdFuseSDK.class) {
                if (instance == null) {
                    instance = new XhhdFuseSDK();
                }
            }
        }
        return instance;
    }

    public void setIXianyuVerifyListener(XianyuVerifyAdapter listener) {
        mIXianYuFuseListener.setIXianyuVerifyListener(listener);
    }

    public XhhdParams getSDKParams() {
        return mIXianYuFuseListener.getSDKParams();
    }

    @Deprecated
    public Bundle getMetaData() {
        // Always returns null; configuration is available through getSDKParams.
        return null;
    }

    /**
     * 设置聚合层初始化回调接口
     *
     * @param initalizeInter 初始化回调接口
     */
    public void setIInitalizeInter(IInitalizeInter initalizeInter) {
        // Stored only; nothing in this class invokes it, and getIInitalizeInter simply hands it
        // back.
        this.initalizeInter = initalizeInter;
    }

    /**
     * 聚合层初始化回调接口
     *
     * @return 已设置的初始化回调接口
     */
    public IInitalizeInter getIInitalizeInter() {
        return this.initalizeInter;
    }

    public void setVerifiedListener(IVerifiedListener verifiedListener) {
        mIXianYuFuseListener.setVerifiedListener(verifiedListener);
    }

    public IVerifiedListener getIVerifiedListener() {
        return mIXianYuFuseListener.getIVerifiedListener();
    }

    /**
     * The names cross over: this String method reads the delegate's getCurrChannel, while the int
     * method below reads getCurrChannels.
     */
    public String getCurrChannels() {
        return mIXianYuFuseListener.getCurrChannel();
    }

    public int getCurrChannel() {
        return mIXianYuFuseListener.getCurrChannels();
    }

    public String getGameActivityName() {
        return mIXianYuFuseListener.getGameActivityName();
    }

    public InitalizeBean getInitalizeBean() {
        return mIXianYuFuseListener.getInitalizeBean();
    }

    public String getSDKVersionCode() {
        return mIXianYuFuseListener.getSDKVersionCode();
    }

    /**
     * Two overloads share a name; the compiler picks the delegate's matching setSDKListener by the
     * argument's declared type.
     */
    public void setSDKListener(XianyuSDKListener listener) {
        mIXianYuFuseListener.setSDKListener(listener);
    }

    public void setSDKListener(IXHHDActivitySDKListener listener) {
        mIXianYuFuseListener.setSDKListener(listener);
    }

    public void setActivityCallback(IActivityCallback callback) {
        mIXianYuFuseListener.setActivityCallback(callback);
    }

    public void setPayState(IPayStateByGone payStateListener) {
        mIXianYuFuseListener.setPayState(payStateListener);
    }

    public List<IPayStateByGone> getPayState() {
        return mIXianYuFuseListener.getPayState();
    }

    /**
     * 获取聚合层Application
     */
    public Application getApplication() {
        return mIXianYuFuseListener.getApplication();
    }

    public String getSDKUserID() {
        return mIXianYuFuseListener.getSDKUserID();
    }

    public UserToken getUToken() {
        return mIXianYuFuseListener.getUToken();
    }

    /**
     * sdk Application内的监听
     */
    public void onAppCreate(Application application) {
        mIXianYuFuseListener.onAppCreate(application);
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        mIXianYuFuseListener.onAppAttachBaseContext(application, context);
    }

    public void onAPPTerminate() {
        mIXianYuFuseListener.onAPPTerminate();
    }

    /**
     * 此方法已废弃
     */
    @Deprecated
    public void onAppTerminate(Application application) {
    }

    /**
     * sdk Application内的监听
     */
    public void onAppTrimMemory(int level) {
        mIXianYuFuseListener.onAppTrimMemory(level);
    }

    public void onAppLowMemory() {
        mIXianYuFuseListener.onAppLowMemory();
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        mIXianYuFuseListener.onAppConfigurationChanged(application, newConfig);
    }


    /**
     * 开始初始化聚合层（合并后的）。
     *
     * @param activity
     * @param extras
     * @param listener
     */
    public final void init(Activity activity, Map<String, String> extras, XianyuSDKListener listener) {
        // Both init overloads are final, so a subclass cannot intercept initialisation; this one
        // passes the listener to the delegate along with the activity and extras.
        mIXianYuFuseListener.init(activity, extras, listener);
    }

    /**
     * 开始初始化聚合层
     */
    public final void init(Activity activity, Map<String, String> extras) {
        mIXianYuFuseListener.init(activity, extras);
    }

    /**
     * 此方法已废弃
     *
     * @param context
     */

    @Deprecated
    public void init(Activity context) {
        mIXianYuFuseListener.init(context);
    }

    /**
     * 在主线程中运行
     */
    public void runOnMainThread(Runnable runnable) {
        mIXianYuFuseListener.runOnMainThread(runnable);
    }

    /**
     * 延迟在主线程中运行
     */
    public void runOnMainThread(Runnable runnable, int delayMillis) {
        // delayMillis is an int here and is passed to the delegate unchanged.
        mIXianYuFuseListener.runOnMainThread(runnable, delayMillis);
    }

    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    public Activity getContext() {
        // Supplies the Activity that XhhdBaseChannelSDK hands to every channel hook and network
        // check; exitSDK checks it for null before use.
        return mIXianYuFuseListener.getActivity();
    }

    public void onResult(int status, String message) {
        // Channel code reports status codes and messages here, for example XhhdBaseChannelSDK
        // sends 0 with a message when the network is unavailable; both values are passed on
        // unchanged.
        mIXianYuFuseListener.onResult(status, message);
    }

    public void onInitResult(boolean isInit) {
        mIXianYuFuseListener.onInitResult(isInit);
    }

    /**
     * 此方法已废弃
     */
    @Deprecated
    public void onInitResults(InitResult initResult) {
    }

    /**
     * 登录结果回调。
     *
     * @param session 登录结果
     */
    public final void onLoginResult(String session) {
        // Both onLoginResult overloads are final; this one passes only the session, and the next
        // one adds extraInfo.
        mIXianYuFuseListener.onLoginResult(session);
    }

    /**
     * 登录结果回调。
     *
     * @param session 登录结果
     */
    public final void onLoginResult(String session, String extraInfo) {
        mIXianYuFuseListener.onLoginResult(session, extraInfo);
    }

    /**
     * 切换账号的回调
     */
    public void onSwitchAccount() {
        // XhhdBaseChannelSDK.switchLogin calls this after the channel has switched or logged out,
        // unless a hook threw.
        mIXianYuFuseListener.onSwitchAccount();
    }

    /**
     * 此方法已废弃
     */
    @Deprecated
    public void onSwitchAccount(String session) {
        mIXianYuFuseListener.onSwitchAccount(session);
    }

    /**
     * 注销（退出登录）的回调
     */
    public void onLogout() {
        // XhhdBaseChannelSDK.logout calls this only after doLogoutSDK returns without throwing.
        mIXianYuFuseListener.onLogout();
    }

    public void setIuiDismListener(IUIDismListener mIUIDismListener) {
        this.mIUIDismListener = mIUIDismListener;
    }

    public IUIDismListener getIUIDismListener(){
        return mIUIDismListener;
    }

    /**
     * 显示悬浮球
     */
    public void showFloatView() {
        mIXianYuFuseListener.showFloatView();
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatView() {
        mIXianYuFuseListener.hideFloatView();
    }


    /**
     * 此方法已废弃
     *
     * @param authRet
     */
    @Deprecated
    public void onAuthResult(UserToken authRet) {
    }

    /**
     * 此方法已废弃
     */
    @Deprecated
    public void onPayResult(XHHDPayResult payRet) {
    }

    public void onSureQuitResult() {
        // XhhdBaseChannelSDK.exit calls this just before it finishes the Activity and ends the
        // process.
        mIXianYuFuseListener.onSureQuitResult();
    }

    public void onCancelQuitResult() {
        mIXianYuFuseListener.onCancelQuitResult();
    }

    public void exitGame(Activity context, View.OnClickListener onExitClickListener) {
        // XhhdBaseChannelSDK.exitSDK calls this when the channel has no exit UI of its own,
        // passing a click listener that ends the process.
        mIXianYuFuseListener.exitGame(context, onExitClickListener);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // From here down, Activity callbacks are forwarded one to one; the host Activity must call
        // each of them for the delegate to receive it through this class.
        mIXianYuFuseListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        mIXianYuFuseListener.onKeyDown(keyCode, event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mIXianYuFuseListener.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        mIXianYuFuseListener.onBackPressed();
    }

    public void attachBaseContext(Context newBase) {
        mIXianYuFuseListener.attachBaseContext(newBase);
    }

    public void onCreate() {
        mIXianYuFuseListener.onCreate();
    }

    public void onStart() {
        mIXianYuFuseListener.onStart();
    }

    public void onPause() {
        mIXianYuFuseListener.onPause();
    }

    public void onResume() {
        mIXianYuFuseListener.onResume();
    }

    public void onNewIntent(Intent newIntent) {
        mIXianYuFuseListener.onNewIntent(newIntent);
    }

    public void onStop() {
        mIXianYuFuseListener.onStop();
    }

    public void onDestroy() {
        mIXianYuFuseListener.onDestroy();
    }

    public void onRestart() {
        mIXianYuFuseListener.onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mIXianYuFuseListener.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        mIXianYuFuseListener.onSaveInstanceState(outState);
    }

    public void launchActivityOnCreate(Activity activity) {
        // Hooks for a launch or splash Activity, kept separate from the game Activity lifecycle
        // methods above.
        mIXianYuFuseListener.launchActivityOnCreate(activity);
    }

    public void launchSplashListener(Activity activity, SplashActivityListener splashListener) {
        mIXianYuFuseListener.launchSplashListener(activity, splashListener);
    }

    public void launchActivityOnNewIntent(Intent intent) {
        mIXianYuFuseListener.launchActivityOnNewIntent(intent);
    }

    public void launchActivityOnResume() {
        mIXianYuFuseListener.launchActivityOnResume();
    }

    /**
     * 已废弃的接口
     */
    @Deprecated
    public void setYHApplicationListener(XHHDApplicationListener yApplicationListener) {
    }

    /**
     * 已废弃的接口
     */
    @Deprecated
    public void SDKAppCreate(Application application) {
    }

    /**
     * 已废弃的接口
     */
    @Deprecated
    public void SDKAppAttachBaseContext(Application application, Context context) {
    }

    /**
     * 已废弃的接口
     */
    @Deprecated
    public void SDKAppConfigurationChangedSDK(Application application, Configuration newConfig) {
    }

    /**
     * 已废弃的接口
     */
    @Deprecated
    public boolean getJuHeSDKResult() {
        // Always returns false; kept so callers of the old API still compile.
        return false;
    }

    /**
     * 判断是否支持该支付方式
     *
     * @param method 支付方式
     */
    public boolean isPaySupport(MethodName.Pay method) {
        // Asks the XianyuPay singleton rather than the delegate, and logs the answer before
        // returning it.
        boolean result = XianyuPay.getInstance().isSupport(method);
        XHHDLogger.getInstance().d("-----------isPaySupport flag()-----------" + result);
        return result;
    }

    /**
     * 判断是否支持SDK的方法
     */
    public boolean isUserSupport(MethodName methodName) {
        // Same pattern with the XianyuUser singleton; the log line also records which method was
        // queried.
        boolean result = XianyuUser.getInstance().isSupport(methodName);
        XHHDLogger.getInstance().d("-----method:" + methodName + "------isUserSupport flag-----------" + result);
        return result;
    }

    /**
     * 获取游戏Application路径，全名：包名.Application实例类
     * @return 游戏Application路径，全名：包名.Application实例类
     */
    public String getApplicationName() {
        String appName = null;
        try {
            // Calls getContext twice; if it returns null, the resulting exception is caught and
            // null is returned, as it is for any failed lookup.
            PackageManager packageManager = getInstance().getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getInstance().getContext().getPackageName(), 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // className is the Application subclass declared in the manifest, given as a fully
            // qualified name.
            appName = applicationInfo.className;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 在主线程中获取支付状态回调
     */
    public void getPayStateCallback() {
        // Posts the work to the main thread through the delegate, so this method returns before
        // getIPayStateCallback runs, and any value that call returns is discarded.
        XhhdFuseSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PayOrderTast.getInstance().getIPayStateCallback();
            }
        });
    }
}
