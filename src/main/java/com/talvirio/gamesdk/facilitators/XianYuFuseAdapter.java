/*
 * Routes Android application and activity lifecycle events, SDK initialization and login results
 * to lists of registered listeners, and runs the SDK's own follow-up UI steps.
 * onAppAttachBaseContext loads plugin parameters into developInfo and builds up to two
 * IApplicationListener instances, which then receive every later application event; activity
 * events go to the IActivityCallback list, and SDK outcomes go to the IXHHDActivitySDKListener
 * list. A login goes through several steps: onLoginResult starts an AuthTask, onAuthResult stores
 * the UserToken, doVerifiedTask may ask IVerifiedListener for real-name verification, and
 * onVerifyResultCP may show an activation-code dialog. When those steps finish, it notifies the
 * listeners and shows the float view and an ad. onAppAttachBaseContext and onAppCreate must run
 * before init, because initXianyuData refuses to start without the application and the parameters
 * they set.
 */
package com.talvirio.gamesdk.facilitators;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.XhhdParams;
import com.talvirio.gamesdk.bean.InitalizeBean;
import com.talvirio.gamesdk.constants.XhhdType;
import com.talvirio.gamesdk.inter.IActivationCodeCallback;
import com.talvirio.gamesdk.inter.IActivityCallback;
import com.talvirio.gamesdk.inter.IApplicationListener;
import com.talvirio.gamesdk.inter.IVerifiedCallback;
import com.talvirio.gamesdk.inter.IVerifiedListener;
import com.talvirio.gamesdk.inter.IXHHDActivitySDKListener;
import com.talvirio.gamesdk.inter.IXianYuFuseListener;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.MethodName;
import com.talvirio.gamesdk.plugin.XianyuAnalytics;
import com.talvirio.gamesdk.plugin.XianyuDownload;
import com.talvirio.gamesdk.plugin.XianyuPay;
import com.talvirio.gamesdk.plugin.XianyuPush;
import com.talvirio.gamesdk.plugin.XianyuShare;
import com.talvirio.gamesdk.plugin.XianyuUser;
import com.talvirio.gamesdk.plugin.xydefault.FloatViewManager;
import com.talvirio.gamesdk.utils.PluginFactory;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.phone.SignCheck;
import com.talvirio.gamesdk.verify.AuthInitializeTask;
import com.talvirio.gamesdk.verify.AuthTask;
import com.talvirio.gamesdk.verify.UserToken;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.gamesdk.verify.interfaces.IXianyuVerifyListener;
import com.talvirio.gamesdk.view.ADdowDialog;
import com.talvirio.gamesdk.view.ActivationCodeDialog;
import com.talvirio.gamesdk.view.GameExitDialog;
import com.talvirio.gamesdk.view.GameToastDialog;
import com.talvirio.gamesdk.view.SplashActivityListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keeps the login state (mUserToken, sdkUserID), the loaded parameters (developInfo) and the
 * context references. These fields are shared between the lifecycle forwarding methods and the
 * login path. All listener lists are plain ArrayLists with no synchronization, and they are
 * iterated in registration order.
 */
public class XianYuFuseAdapter implements IXianYuFuseListener {

    // 配置下目前的开发者类
    private static final String APP_PROXY_NAME = "XHHD_APPLICATION_PROXY_NAME";
    /**
     * Second lookup name for newApplicationInstance; its listener, if any, is registered after the
     * proxy one and so is always called second.
     */
    private static final String APP_GAME_NAME = "Xianyu_Game_Application";
    /**
     * Static, so it is shared by every instance in the process. It is set to true as soon as the
     * first AuthInitializeTask is started and is never reset here, so the initialize request goes
     * out once per process.
     */
    public static boolean isInited = false;
    private IVerifiedListener mVerifiedListener;
    /**
     * Starts true and only becomes false in onAppCreate, when signature checking is enabled and
     * the check fails. init() reads it to decide whether to show the blocking signature dialog.
     */
    private boolean isSignCheck = true;
    /**
     * Stays null until onAuthResult stores a token. Switch-account and logout clear it again, and
     * getUToken then hands out a placeholder in its place.
     */
    private UserToken mUserToken = null;
    /**
     * Set only when the stored token reports isSuc(); a failed token leaves the previous value in
     * place, and logout clears it.
     */
    private String sdkUserID = null;
    /**
     * Set from outside through setInitalizeBean; the ad step in onVerifyResultCP reads this field,
     * while the verification steps read the bean held by XhhdFuseSDK.
     */
    private InitalizeBean initalizeBean;
    private Application application;
    private Activity activity;
    /**
     * Created lazily by the first setPayState call, so getPayState returns null until a pay-state
     * listener has been registered.
     */
    private List<IPayStateByGone> paystateListeners;
    /**
     * Handles the activation-code result by its code string. "403" shows a fresh
     * ActivationCodeDialog, "401" is only logged, "1" completes the login callbacks through
     * onVerifyResultCP(), and "-1" shows msg as a long toast; any other code is ignored.
     */
    private IActivationCodeCallback activationCodeCallback = new IActivationCodeCallback() {
        @Override
        public void onAuthResult(String code, String msg) {
            if (TextUtils.equals(code, "403")) {
                // The dialog is built inside a Runnable posted through runOnMainThread, so it is
                // created on the UI thread whichever thread delivered the result.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivationCodeDialog activationCodeDialog = new ActivationCodeDialog(getActivity(), false);
                        activationCodeDialog.show();
                    }
                });
            } else if (TextUtils.equals(code, "401")) {
                XHHDLogger.getInstance().e("code = " + code + "; 无效激活码");
            } else if (TextUtils.equals(code, "1")) {
               // Goes to the no-argument overload, which reads mUserToken; the token stored by
               // onAuthResult is what gets reported to the listeners.
               onVerifyResultCP();
            } else if (TextUtils.equals(code, "-1")) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        }
    };
    //主线程handler
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * SDK-result listeners; every add path rejects null and duplicates, so each listener is
     * notified once per event.
     */
    private List<IXHHDActivitySDKListener> listeners = new ArrayList<IXHHDActivitySDKListener>();
    /**
     * Activity lifecycle subscribers registered through setActivityCallback; every activity
     * forwarding method walks this list in order.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    /**
     * Filled only by onAppAttachBaseContext, with zero to two entries; the other application
     * callbacks forward to whatever it holds.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>();
    private XhhdParams developInfo;
    /**
     * Receives onVerifyAthResult, onVerifyAthCancel and float-view show/hide events.
     */
    private List<IXianyuVerifyListener> listVerifyListener = new ArrayList<IXianyuVerifyListener>();

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
        // Without both arguments nothing is loaded, so developInfo stays null and every parameter
        // lookup later falls back to its default.
        if (application == null || base == null) {
            XHHDLogger.getInstance().e("请确认是否按文档接入Application");
            return;
        }
        // Cleared first so that a repeated attach does not register the same proxy and game
        // listeners twice.
        applicationListeners.clear();
        this.application = application;
        XHHDLogger.getInstance().log(4086, 1, "onAppAttachBaseContext() - ");
        // Plugin info is loaded from the base context before the SDK parameters are read from it,
        // and the result is handed to DataCenter so other components see the same parameters.
        PluginFactory.getInstance().loadPluginInfo(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);//获取子渠道sdk信息
        DataCenter.getInstance().setDevelopInfo(developInfo);
        IApplicationListener proxyListener = null;
        IApplicationListener gameListener = null;
        if (application != null) {
            proxyListener = PluginFactory.getInstance()
                    .newApplicationInstance(application, APP_PROXY_NAME);
            gameListener = PluginFactory.getInstance()
                    .newApplicationInstance(application, APP_GAME_NAME);
        } else if (base != null) {
            proxyListener = PluginFactory.getInstance()
                    .newApplicationInstance(base, APP_PROXY_NAME);
            gameListener = PluginFactory.getInstance()
                    .newApplicationInstance(base, APP_GAME_NAME);
        }
        XHHDLogger.getInstance().log(4086, 3, "*developInfo:" + developInfo);
        XHHDLogger.getInstance().log(4086, 3, "APP_PROXY_NAME:" + APP_PROXY_NAME);
        XHHDLogger.getInstance().log(4086, 3, "APP_GAME_NAME:" + APP_GAME_NAME);
        try {
            XHHDLogger.getInstance().log(4086, 3, "applicationListeners.size():" + applicationListeners.size());
            XHHDLogger.getInstance().log(4086, 3, "==》istener1:" + proxyListener);
            XHHDLogger.getInstance().log(4086, 3, "==》istener2:" + gameListener);
            // Null lookups are skipped, so the list holds the proxy listener first and then the
            // game listener, each only if it was created.
            if (proxyListener != null) {
                XHHDLogger.getInstance().log(4086, 3, "输出：istener1:" + proxyListener);
                applicationListeners.add(proxyListener);
            }
            if (gameListener != null) {
                XHHDLogger.getInstance().log(4086, 3, "输出：istener2:" + gameListener);
                applicationListeners.add(gameListener);
            }
            // An exception thrown by one listener jumps to the catch below, so any listener after
            // it misses onAPPAttachBaseContext.
            for (IApplicationListener lis : applicationListeners) {
                XHHDLogger.getInstance().log(4086, 1, "SDK 执行 onProxyAttachBaseContext() - ");
                lis.onAPPAttachBaseContext(base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppCreate(Application application) {
        if (application == null) {
            XHHDLogger.getInstance().e("请确认是否按文档接入Application");
            return;
        }
        this.application = application;
        // Application listeners are notified before the signature check, so they run even when the
        // check later fails.
        for (IApplicationListener lis : applicationListeners) {
            XHHDLogger.getInstance().log(4086, 1, "SDK 执行 onAppCreate() - ");
            lis.onAPPCreate();
        }
        // 签名验证

        try {
            // The check runs only when developInfo has open_sign_check set to true. A failed check
            // only clears isSignCheck here; the visible effect comes in init(). An exception
            // leaves isSignCheck true.
            if (isOpenSignCheck()) {
                SignCheck signCheck = new SignCheck(application,
                        "55:E9:20:12:14:0C:11:FB:9B:38:A9:48:F6:AB:B4:BC:18:51:A4:6F");
                if (!signCheck.check()) {
                    isSignCheck = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAPPTerminate() {
        // Application-level callbacks are passed through unchanged, in registration order, to the
        // listeners built during attach.
        for (IApplicationListener lis : applicationListeners) {
            XHHDLogger.getInstance().log(4086, 1, "SDK onAPPTerminate() - ");
            lis.onAPPTerminate();
        }
    }

    @Override
    public void onAppTrimMemory(int level) {
        for (IApplicationListener lis : applicationListeners) {
            XHHDLogger.getInstance().log(4086, 1, "SDK onAppTrimMemory() - ");
            lis.onAppTrimMemory(level);
        }
    }

    @Override
    public void onAppLowMemory() {
        for (IApplicationListener lis : applicationListeners) {
            XHHDLogger.getInstance().log(4086, 1, "SDK onAppLowMemory() - ");
            lis.onAppLowMemory();
        }
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            XHHDLogger.getInstance().log(4086, 1, "SDK onProxyConfigurationChanged() - ");
            lis.onAPPConfigurationChanged(newConfig);
        }
    }

    @Override
    public void init(Activity activity, Map<String, String> params, XianyuSDKListener listener) {
        // The map must have exactly four entries. For example, a map with three or five entries
        // logs an error and returns before the listener is registered, so the caller gets no
        // callback.
        if (params == null || params.isEmpty() || params.size() != 4) {
            Log.e("xianyu", "onAppCreate初始化失败，map 参数不对");
            return;
        }
        // DataCenter is filled before initXianyuData runs, so the plugin init() calls and the
        // test-URL check in init() see these values.
        DataCenter.getInstance().initData(params);
        // The listener is registered before initXianyuData, so the onResult codes 1 or 2 reported
        // during init reach it.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
        initXianyuData(activity);
    }


    @Override
    public void init(Activity activity, Map<String, String> params) {
        if (params == null || params.isEmpty() || params.size() != 4) {
            Log.e("xianyu", "onAppCreate初始化失败，map 参数不对");
            return;
        }
        DataCenter.getInstance().initData(params);
        initXianyuData(activity);
    }

    @Deprecated
    @Override
    public void init(Activity activity) {
        initXianyuData(activity);
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public void onSwitchAccount() {
        // The token and the DataCenter user data are cleared before the listeners run, so a
        // listener that calls getUToken receives the placeholder token.
        this.mUserToken = null;
        DataCenter.getInstance().setUserDataBean(null);
        Iterator<IXHHDActivitySDKListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            IXHHDActivitySDKListener listener = iterator.next();
            listener.onSwitchAccount();
        }
    }

    @Override
    public void onSwitchAccount(String json) {
        // Same clearing as the no-argument switch, then the json payload is passed unchanged to
        // each listener.
        this.mUserToken = null;
        DataCenter.getInstance().setUserDataBean(null);
        Iterator<IXHHDActivitySDKListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            IXHHDActivitySDKListener listener = iterator.next();
            listener.onSwitchAccount(json);
        }
    }

    @Override
    public void onLogout() {
        // Logout clears state the same way as a switch, and also sdkUserID and the DataCenter
        // login flag, before notifying the listeners.
        this.mUserToken = null;
        DataCenter.getInstance().setUserDataBean(null);
        this.sdkUserID = null;
        DataCenter.getInstance().setIsLogin(false);
        Iterator<IXHHDActivitySDKListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            IXHHDActivitySDKListener listener = iterator.next();
            listener.onLogout();
        }
    }


    @Override
    public void setSDKListener(XianyuSDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void setSDKListener(IXHHDActivitySDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void setActivityCallback(IActivityCallback callback) {
        if (callback != null) {
            if (!activityCallbacks.contains(callback)) {
                activityCallbacks.add(callback);
            }
        }
    }

    @Override
    public void setPayState(IPayStateByGone payStateListener) {
        if (paystateListeners == null) {
            paystateListeners = new ArrayList<>();
        }
        if (!paystateListeners.contains(payStateListener) && payStateListener != null) {
            paystateListeners.add(payStateListener);
        }
    }

    @Override
    public void setIXianyuVerifyListener(XianyuVerifyAdapter listener) {
        // Stores the adapter in the IXianyuVerifyListener list and ignores duplicates and null.
        if (listener != null && !listVerifyListener.contains(listener)) {
            listVerifyListener.add(listener);
        }
    }

    @Override
    public void setVerifiedListener(IVerifiedListener verifiedListener) {
        // Only one verified listener is held; a later call replaces the earlier one.
        // doVerifiedTask reads it through XhhdFuseSDK.
        mVerifiedListener = verifiedListener;
    }

    @Override
    public IVerifiedListener getIVerifiedListener() {
        return mVerifiedListener;
    }

    @Override
    public InitalizeBean getInitalizeBean() {
        return initalizeBean;
    }

    @Override
    public void setInitalizeBean(InitalizeBean initalizeBean) {
        this.initalizeBean = initalizeBean;
    }

    @Override
    public void onInitResult(boolean result) {
        for (IXHHDActivitySDKListener listener : listeners) {
            if (listener instanceof XianyuSDKListener) {
                ((XianyuSDKListener) listener).onInitBack(result);
            }
        }
        XHHDLogger.getInstance().i("*** onInitResult 结果" + result);
    }

    @Override
    public void onResult(int code, String msg) {
        for (IXHHDActivitySDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
        XHHDLogger.getInstance().i("*** onResult 结果" + code + " 信息：" + msg);
    }

    @Override
    public void onLoginResult(String json) {
        XHHDLogger.getInstance().log(4086, 1, "经过验证SDK方法：onLoginResult(string result)");
        // When the user plugin does not support login, AuthTask runs only if
        // DataCenter.isIdefaultd() is true, and otherwise the result is dropped. When login is
        // supported, AuthTask always runs. Each call creates its own cached thread pool.
        if (!XhhdFuseSDK.getInstance().isUserSupport(MethodName.login)) {
            if (DataCenter.getInstance().isIdefaultd()) {
                XHHDLogger.getInstance().log(4086, 1, "-----------login is ok-------");
                AuthTask task = new AuthTask();
                task.executeOnExecutor(Executors.newCachedThreadPool(), json);
            }
        } else {
            XHHDLogger.getInstance().log(4086, 1, "-----------login is ok-------");
            AuthTask task = new AuthTask();
            task.executeOnExecutor(Executors.newCachedThreadPool(), json);
        }
    }

    @Override
    public void onLoginResult(String json, String extension) {
        XHHDLogger.getInstance().log(4086, 1, "经过验证SDK方法：nLoginResult(string result)");
        if (!XhhdFuseSDK.getInstance().isUserSupport(MethodName.login)) {
            if (DataCenter.getInstance().isIdefaultd()) {
                XHHDLogger.getInstance().log(4086, 1, "-----------login is ok-------");
                AuthTask task = new AuthTask(extension);
                task.executeOnExecutor(Executors.newCachedThreadPool(), json);
            }
        } else {
            XHHDLogger.getInstance().log(4086, 1, "-----------------login is ok--------------");
            AuthTask task = new AuthTask(extension);
            task.executeOnExecutor(Executors.newCachedThreadPool(), json);
        }
    }

    @Override
    public void onAuthResult(UserToken usertoken) {
        // The token is stored even when it did not succeed; only a successful token updates
        // sdkUserID and marks DataCenter as logged in.
        this.mUserToken = usertoken;
        if (mUserToken.isSuc()) {
            this.sdkUserID = usertoken.getSuid();
            DataCenter.getInstance().setIsLogin(true);
        }
        try {
            String token = usertoken.getToken();
            String tokenUserID = usertoken.getSuid();
            // 不输出 token 明文
            XHHDLogger.getInstance().i("get xhhdSDK token result is-------> " + (TextUtils.isEmpty(token) ? "empty" : "***"));
            XHHDLogger.getInstance().i("get xhhdSDK tokenUserID is " + "-------> " + tokenUserID);
            XHHDLogger.getInstance().log(4086, 1, "get xhhdSDK token getExtension is ------->" + usertoken.getExtension());
            XHHDLogger.getInstance().log(4086, 1, "get xhhdSDK token getUserID is ------->" + usertoken.getUserID());
            XHHDLogger.getInstance().log(4086, 1, "get xhhdSDK token getToken result is ------->" + (TextUtils.isEmpty(token) ? "empty" : "***"));
            XHHDLogger.getInstance().log(4086, 1, "get xhhdSDK token getSuid is ------->" + usertoken.getSuid());
            // Both the token and the suid must be non-empty to continue. Otherwise every verify
            // listener receives onVerifyAthCancel and the SDK listeners hear nothing.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenUserID)) {
                //保存gameUID
                DataCenter.getInstance().setUid(tokenUserID);
                // Defaults to false. optBoolean also yields false when the key is missing. For
                // example, an extension of {"isActivation":true} gives true. Malformed JSON
                // throws, and the catch below then skips doVerifiedTask entirely.
                boolean isActivation = false;
                String othersConfig = usertoken.getExtension();
                if (!StringUtil.isStringEmpty(othersConfig)) {
                    JSONObject json = new JSONObject(othersConfig);
                    isActivation = json.optBoolean("isActivation");
                }
                doVerifiedTask(tokenUserID,token,isActivation);
            } else {
                XHHDLogger.getInstance().i("- 融合login失败 -");
                for (IXianyuVerifyListener listener : listVerifyListener) {
                    listener.onVerifyAthCancel();
                }
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("error:" + e.toString());
            XHHDLogger.getInstance().log(4086, 1, "-------------" + e.toString());
        }
    }

    @Override
    public void onSureQuitResult() {

        // Iterates the SDK listeners in registration order to report that quitting was confirmed.
        if (listeners != null) {
            Iterator<IXHHDActivitySDKListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                IXHHDActivitySDKListener listener = iterator.next();
                listener.onSureQuitResult();
            }
        }
    }

    @Override
    public void onCancelQuitResult() {
        Iterator<IXHHDActivitySDKListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            IXHHDActivitySDKListener listener = iterator.next();
            listener.onCancelQuitResult();
        }
    }

    @Override
    public void exitGame(Activity activity, View.OnClickListener listener) {
        // The positive button runs the caller's listener; the negative button only dismisses the
        // dialog.
        final GameExitDialog dialog = new GameExitDialog(activity);
        // 点击确定
        dialog.setPositiveOnClickListener(listener);
        // 点击取消
        dialog.setNegativeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public UserToken getUToken() {
        // When no login has happened, a placeholder with userID 0, suid "0" and others "VIP1" is
        // created. It is stored, so later calls return the same object until onAuthResult replaces
        // it or a logout clears it.
        if (mUserToken == null) {
            XHHDLogger.getInstance().e("error : request getUToken is NULL");
            mUserToken = new UserToken();
            mUserToken.setUserID(0);
            mUserToken.setSuid("0");
            mUserToken.setOthers("VIP1");
            return mUserToken;
        } else {
            return mUserToken;
        }
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public String getCurrChannel() {
        String currChannel ;
        // XHHD_Channel from developInfo wins; otherwise DataCenter.xianyu_cid is returned as it
        // is, possibly null.
        if (developInfo != null && developInfo.contains("XHHD_Channel")) {
            XHHDLogger.getInstance().log(4086, 3, "XHHD_Channel: " + developInfo.getInt("XHHD_Channel"));
            currChannel =  developInfo.getString("XHHD_Channel");
        } else {
            currChannel =  DataCenter.getInstance().xianyu_cid;
        }
        return currChannel;
    }

    @Override
    public int getCurrChannels() {
        int  currChannel;
        // Integer form of the same lookup. A non-numeric or null xianyu_cid makes Integer.valueOf
        // throw, and the catch returns 0; for example, "abc" gives 0.
        if (developInfo != null && developInfo.contains("XHHD_Channel")) {
            XHHDLogger.getInstance().log(4086, 3, "XHHD_Channel: " + developInfo.getInt("XHHD_Channel"));
            currChannel =  developInfo.getInt("XHHD_Channel");
        } else {
            try{
                currChannel =  Integer.valueOf(DataCenter.getInstance().xianyu_cid);
            }catch (Exception e){
                currChannel =  0;
            }
        }
        return currChannel;
    }


    @Override
    public String getGameActivityName() {
        String xh_game_activity_name = "";
        // Returns an empty string when developInfo is missing or has no XH_GAME_ACTIVITY entry.
        if (developInfo != null && developInfo.contains("XH_GAME_ACTIVITY")) {
            XHHDLogger.getInstance().log(4086, 3, "XH_GAME_ACTIVITY: " + developInfo.getString("XH_GAME_ACTIVITY"));
            xh_game_activity_name = developInfo.getString("XH_GAME_ACTIVITY");
        }
        return xh_game_activity_name;
    }

    @Override
    public String getSDKVersionCode() {
        String xh_version_code = "";
        // Empty string when the key is absent, so callers cannot tell that case from a blank
        // value.
        if (developInfo != null && developInfo.contains("XHHD_SDK_VERSION_CODE")) {
            XHHDLogger.getInstance().log(4086, 3, "XHHD_SDK_VERSION_CODE:" + developInfo.getString("XHHD_SDK_VERSION_CODE"));
            xh_version_code = developInfo.getString("XHHD_SDK_VERSION_CODE");
        }
        return xh_version_code;
    }

    @Override
    public String getSDKUserID() {
        return this.sdkUserID;
    }

    @Override
    public XhhdParams getSDKParams() {
        return this.developInfo;
    }

    @Override
    public List<IPayStateByGone> getPayState() {
        return paystateListeners;
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        // Posts without blocking, so the runnable always runs later on the main thread, even when
        // the caller is already on it.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void runOnMainThread(Runnable runnable, int delayMillis) {
        // The delay is in milliseconds and is passed straight to Handler.postDelayed.
        if (mainThreadHandler != null) {
            mainThreadHandler.postDelayed(runnable, delayMillis);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        XHHDLogger.getInstance().d("onRequestPermissionsResult()");
        // Each activity event is forwarded to every registered IActivityCallback in registration
        // order; no return values are collected.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        XHHDLogger.getInstance().d("onKeyDown()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        XHHDLogger.getInstance().d("onActivityResult()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        XHHDLogger.getInstance().d("onBackPressed()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        XHHDLogger.getInstance().d("attachBaseContext()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.attachBaseContext(base);
            }
        }
    }

    @Override
    public void onCreate() {
        XHHDLogger.getInstance().d("onCreate()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    @Override
    public void onStart() {
        XHHDLogger.getInstance().d("onStart()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        XHHDLogger.getInstance().d("onPause()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        XHHDLogger.getInstance().d("onResume()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        XHHDLogger.getInstance().d("onNewIntent()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onStop() {
        XHHDLogger.getInstance().d("onStop()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        XHHDLogger.getInstance().d("onDestroy()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    @Override
    public void onRestart() {
        XHHDLogger.getInstance().d("onRestart()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        XHHDLogger.getInstance().d("onConfigurationChanged()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        XHHDLogger.getInstance().d("onSaveInstanceState()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    @Override
    public void launchActivityOnCreate(Activity splashActivity) {
        XHHDLogger.getInstance().d("launchActivityOnCreate()");
        // Forwarded only when at least one activity callback is registered.
        if (activityCallbacks != null && activityCallbacks.size() > 0) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.launchActivityOnCreate(splashActivity);
            }
        }
    }

    @Override
    public void launchSplashListener(Activity activity, SplashActivityListener listener) {
        XHHDLogger.getInstance().d("launchSplashListener()");
        // With callbacks registered, they decide when the splash listener finishes. With none,
        // onSuccess is called at once so the splash flow does not stall.
        if (activityCallbacks != null && activityCallbacks.size() > 0) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.launchSplashListener(activity, listener);
            }
        } else {
            if (listener != null)
                listener.onSuccess();
        }
    }

    @Override
    public void launchActivityOnNewIntent(Intent intent) {
        XHHDLogger.getInstance().d("launchActivityOnNewIntent()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.launchActivityOnNewIntent(intent);
            }
        }
    }

    @Override
    public void launchActivityOnResume() {
        XHHDLogger.getInstance().d("launchActivityOnResume()");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.launchActivityOnResume();
            }
        }
    }

    //*******************************private************************************
    private final void initXianyuData(Activity activity) {
        // application is set only by onAppAttachBaseContext or onAppCreate, so init before those
        // calls fails and code 2 is reported to the listeners.
        if (application == null) {
            XHHDLogger.getInstance().e("application不能为空");
            onResult(2, "初始化失败，application为空");
            return;
        }
        if (activity == null) {
            XHHDLogger.getInstance().e("activity不能为空");
            onResult(2, "初始化失败，activity为空");
            return;
        }
        // A repeated init is only logged and does not return. It still replaces the stored
        // activity and re-runs every plugin init.
        if (isInited) {
            XHHDLogger.getInstance().e("已初始化成功，不用多次初始化");
        }
        this.activity = activity;
        if (!isInited) {
            XHHDLogger.getInstance().i("请求初始化接口...");
            // The initialize request is started on a new cached pool with the argument 1000, and
            // isInited is set straight away rather than when the task finishes.
            new AuthInitializeTask().executeOnExecutor(Executors.newCachedThreadPool(), 1000);
            isInited = true;
        }
        try {
            XianyuUser.getInstance().init();
            XianyuPay.getInstance().init();
            XianyuPush.getInstance().init();
            XianyuShare.getInstance().init();
            XianyuAnalytics.getInstance().init();
            XianyuDownload.getInstance().init();
            // Success code 1 is reported here only when XianyuUser is not initialized after its
            // init() call.
            if (!XianyuUser.getInstance().isInit()) {
                onResult(1, "初始化成功");
            }
        } catch (Exception e) {
            // Any plugin init failure is only logged; the finally block still runs init(), so the
            // test-server and signature dialogs can appear anyway.
            XHHDLogger.getInstance().e("application android:name is error." + e.toString());
        } finally {
            // init
            init();
        }
    }

    private final void init() {
        try {
            // Shows a notice dialog when the domain URL contains "sdktest". A null URL throws
            // here, the catch logs it, and the signature check in finally still runs.
            if (DataCenter.getInstance().getDomainURL().contains("sdktest")) {
                StringBuilder sb = new StringBuilder();
                sb.append("* URL is test \n");
                sb.append("* 当前使用的是测试服 ");
                XHHDLogger.getInstance().log(4086, 4, sb.toString());
                new GameToastDialog(XhhdFuseSDK.getInstance().getContext()).setPositiveButtons(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // sb is captured by the click handler, which clears it when the dialog is
                        // dismissed.
                        sb.setLength(0);
                        dialog.dismiss();
                    }
                }).setMsg(sb.toString()).shows();
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().log(4086, 1, "Init URL is exception." + e.toString());
        } finally {
            // Placed in finally so a failed signature check is enforced whether or not the URL
            // check threw. The dialog cannot be cancelled, and its button finishes the activity
            // and ends the process.
            if (!isSignCheck) {
                XHHDLogger.getInstance().log(4086, 4, "签名不正确,请前往官方渠道下载正版游戏");
                AlertDialog.Builder signBuilder = new AlertDialog.Builder(activity);
                signBuilder.setTitle("* 签名不正确 *");
                signBuilder.setMessage("* 请前往官方渠道下载正版游戏 *");
                signBuilder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        XHHDLogger.getInstance().e("知道了,关闭游戏");
                        activity.finish();
                        System.exit(0);
                    }
                });
                signBuilder.setCancelable(false);
                signBuilder.show();
            }
        }
    }

    private void doVerifiedTask(String tokenUserID,String token,boolean isActivation) {
        // Real-name verification is required only for the LOGIN_VERIFY, LOGIN_PAY_VERIFY and
        // MUST_VERIFY statuses. All three outcomes of the callback (success, cancel, already
        // verified) lead to the same onVerifyResultCP call.
        InitalizeBean bean = XhhdFuseSDK.getInstance().getInitalizeBean();
        if (bean != null) {
            int status = bean.getVerifiedStatus();
            if (XhhdType.VerifyStatus.LOGIN_VERIFY.getValue() == status
                    || XhhdType.VerifyStatus.LOGIN_PAY_VERIFY.getValue() == status
                    || XhhdType.VerifyStatus.MUST_VERIFY.getValue() == status) {
                // 需要登录实名,走实名流程
                IVerifiedListener listener = XhhdFuseSDK.getInstance().getIVerifiedListener();
                if (listener != null) {
                    listener.doXianyuVerified(status, new IVerifiedCallback() {
                        @Override
                        public void onSuccess() {
                            XHHDLogger.getInstance().log(0, 1,
                                    "实名成功，回调CP");
                            onVerifyResultCP(tokenUserID,token,isActivation);
                        }

                        @Override
                        public void onCancel() {
                            XHHDLogger.getInstance().log(0, 1,
                                    "LOGIN_VERIFY，LOGIN_PAY_VERIFY取消实名，回调CP");
                            onVerifyResultCP(tokenUserID,token,isActivation);
                        }

                        @Override
                        public void isVerified() {
                            XHHDLogger.getInstance().log(0, 1,
                                    "已实名，回调CP");
                            onVerifyResultCP(tokenUserID,token,isActivation);
                        }
                    });
                    // Returning here stops the direct call below; the callback is now the only
                    // path to onVerifyResultCP.
                    return;
                }
            }
        }
        // Reached when there is no bean, the status needs no login verification, or no verified
        // listener is registered; the login completes at once.
        XHHDLogger.getInstance().log(0, 1,
                "NO_VERIFY，PAY_VERIFY、FORCE_PAY_VERIFY不做登录实名");
        onVerifyResultCP(tokenUserID,token,isActivation);
    }

    private void onVerifyResultCP(final String tokenUserID, final String token, final boolean isActivation){
        XHHDLogger.getInstance().i("isActivation = " + isActivation);
        InitalizeBean initalizeBean = XhhdFuseSDK.getInstance().getInitalizeBean();
        // When login_stencil_id is 9 and the token extension did not mark the user as activated,
        // an activation-code dialog is shown instead of completing the login. Otherwise the login
        // callbacks run straight away.
        if (initalizeBean!=null && initalizeBean.getLogin_stencil_id()==9  && !isActivation){
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ActivationCodeDialog activationCodeDialog = new ActivationCodeDialog(getActivity(),false);
                    activationCodeDialog.show();
                }
            });
        }else{
            onVerifyResultCP();
        }
    }

    private boolean isActCode() {
        boolean isActCode = false;
        try {
            if (developInfo != null && developInfo.contains("SHOW_ACTIVATION_CODE")) {
                isActCode = developInfo.getBoolean("SHOW_ACTIVATION_CODE");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActCode;
    }

    /**
     * Defaults to false, so signature checking stays off unless developInfo sets open_sign_check
     * to true. If getBoolean throws, the result is also false.
     */
    private boolean isOpenSignCheck() {
        boolean isOpenSignCheck = false;
        try {
            if (developInfo != null && developInfo.contains("open_sign_check")) {
                isOpenSignCheck = developInfo.getBoolean("open_sign_check");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpenSignCheck;
    }

    @Override
    public void onVerifyResultCP() {
        //加登录回调
        for (IXHHDActivitySDKListener listener : listeners) {
            listener.onVerifyResult(mUserToken.getSuid(), mUserToken.getToken());
            XHHDLogger.getInstance().d("======onVerifyResultCP 回调====== ");
        }

        for (IXianyuVerifyListener listener : listVerifyListener) {
            listener.onVerifyAthResult(mUserToken);
        }

        // 启动浮标
        if (DataCenter.getInstance().isIdefaultd() && !XianyuUser.getInstance().isInit()) {
            FloatViewManager.getInstance().initFloat();
            FloatViewManager.getInstance().showFloatingView();
        }
        // 打开广告
        if (initalizeBean != null && initalizeBean.getAdStatus() == 1 && initalizeBean.getAdDataBean() != null && initalizeBean.getUpdate_force() !=1) {
            XHHDLogger.getInstance().d("======开启广告====== ");
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The ad data is read inside the posted Runnable, so it reflects the bean as
                    // it is when the main thread runs it.
                    InitalizeBean.AdDataBean data = initalizeBean.getAdDataBean();
                    ADdowDialog dialog = new ADdowDialog(getActivity(), data.getAd_title(), data.getAd_jump_url(), data.getAd_url());
                    dialog.show();
                }
            });
        }
    }




    @Override
    public void showFloatView() {
        // The local float view is shown first, then each verify listener is told so it can react
        // in the same order.
        FloatViewManager.getInstance().showFloatingView();
        if (listVerifyListener != null) {
            for (IXianyuVerifyListener listener : listVerifyListener) {
                listener.showFloatView();
            }
        }
    }

    @Override
    public void hideFloatView() {
        // Hides the local float view first, then informs the verify listeners, mirroring
        // showFloatView.
        FloatViewManager.getInstance().hideFloatingView();
        if (listVerifyListener != null) {
            for (IXianyuVerifyListener listener : listVerifyListener) {
                listener.hideFloatView();
            }
        }
    }
}
