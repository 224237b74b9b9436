/*
 * Provides the shared control flow that every channel integration runs through. Public entry
 * points such as login, pay, switchLogin, logout and exitSDK check the state and the network, then
 * call the abstract do* hooks a subclass implements, and catch any exception those hooks throw.
 * Results and errors go back to the game through XhhdFuseSDK, whose getContext supplies the
 * Activity passed to every hook. initSDK(XhhdParams) must run before login or pay can pass their
 * state checks. Nothing in this class moves the state to StateInited or StateLogined, so a
 * subclass has to set those itself.
 */
package com.talvirio.gamesdk;

import android.app.Activity;
import android.view.View;

import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.utils.SDKTools;
import com.talvirio.gamesdk.utils.TimeUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;

public abstract class XhhdBaseChannelSDK {
    /**
     * Declaration order matters: login and pay compare ordinals (0 to 4), so inserting a value
     * would shift which states count as initialised or logged in.
     */
    public enum SDKState {
        StateDefault, // SDK的基本状态
        StateIniting, // SDK正在初始化，用于处理初始化未完成时就开始调用登录的情况。
        StateInited, // SDK初始化完成的状态。
        StateLogin, // SDK正在登陆。
        StateLogined, // SDK登陆成功
    }

    /**
     * Milliseconds that must pass between two accepted login calls, measured against
     * lastLoginTime.
     */
    private static final int MIN_LOGIN_INTERVAL = 2000;
    /**
     * Static, so one throttle is shared by every instance of every subclass in the process; it
     * changes only when a login attempt is accepted.
     */
    private static long lastLoginTime = 0;

    /**
     * Protected so subclass callbacks can advance it; the constructor starts it at StateDefault.
     */
    protected SDKState state;
    /**
     * Set to true when login is called before the state reaches StateInited, recording that a
     * login was requested; this class only ever sets it.
     */
    protected boolean loginAfterInit;

    public XhhdBaseChannelSDK() {
        this.state = SDKState.StateDefault;
        this.loginAfterInit = false;
    }

    // 记录是否为debug模式，如果是，则调用Logger记录日志。
    private boolean DEBUG_MODES = false;

    // 统一了参数的读取,并调用doParseChannelParams进行具体解析
    public void initSDK(XhhdParams params) {
        // Parsing comes first so DEBUG_MODES and the channel settings are in place before
        // permissions are requested and the channel is initialised.
        parseSDKParams(params);
        // 提前申请权限
        doRequestPermission(XhhdFuseSDK.getInstance().getContext());
        initSDK();
    }

    // 具体渠道的参数解析
    protected abstract void doParseChannelParams(XhhdParams params);

    // 解析渠道参数
    private void parseSDKParams(XhhdParams params) {

        try {
            // If this read throws, doParseChannelParams is skipped as well, and initialisation
            // carries on with DEBUG_MODES false and the channel parameters unparsed.
            this.DEBUG_MODES = params.getBoolean("DEBUG_MODES");
            doParseChannelParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSDK() {
        // 设置DEBUG模式
        if (this.DEBUG_MODES) {
            // Copies the instance flag into the logger's static switch, so the most recently
            // initialised channel decides logging for the whole process.
            XHHDLogger.DEBUG_MODES = true;
        } else {
            XHHDLogger.DEBUG_MODES = false;
        }

        XHHDLogger.getInstance().d("----initSDK()-----");
        // Set before doInitSDK so that a login arriving while the channel initialises is deferred
        // rather than run.
        state = SDKState.StateIniting;
        try {

            doInitSDK(XhhdFuseSDK.getInstance().getContext());
        } catch (Exception e) {
            XHHDLogger.getInstance().d("======初始化失败======" + e.toString());
            XhhdFuseSDK.getInstance().onResult(2, "初始化失败");
            // Falls back to StateDefault after a failed init, so later login calls are only
            // recorded and pay keeps being refused.
            state = SDKState.StateDefault;
        }
    }

    // 登录，SDK未初始化完成时只记录初始化后需要登录
    public void login() {
        XHHDLogger.getInstance().d("======login====1==");
        // StateDefault and StateIniting rank below StateInited, so calls in those states are only
        // recorded; from StateInited upward, including StateLogin and StateLogined, a new attempt
        // is made.
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            this.loginAfterInit = true;
        } else {
            XHHDLogger.getInstance().d("======login====2==");
            if (!SDKTools.isNetworkAvailable(XhhdFuseSDK.getInstance().getContext())) {
                XhhdFuseSDK.getInstance().onResult(0, "The network now is unavailable");
                XHHDLogger.getInstance().d("======login====3==");
            } else {
                long time = TimeUtils.getCurrentTimeInLong();
                // Example: an accepted call at time T sets lastLoginTime to T; a call at T+1500
                // gives 1500 < 2000 and is dropped with only a log line, while a call at T+2000
                // goes through. Rejected calls do not move the window.
                if (time - lastLoginTime < MIN_LOGIN_INTERVAL) {
                    XHHDLogger.getInstance().d("禁止在2000毫秒时间内多次调用登录");
                } else {
                    // Stamped before doLoginSDK runs, so an attempt that throws still blocks
                    // retries for the next 2000 ms.
                    lastLoginTime = time;
                    try {
                        XHHDLogger.getInstance().d("======login====4==");
                        // 更新状态
                        state = SDKState.StateLogin;
                        doLoginSDK(XhhdFuseSDK.getInstance().getContext());
                    } catch (Exception e) {
                        // Drops back from StateLogin so the game can call login again once the
                        // interval has passed.
                        state = SDKState.StateInited;
                        XHHDLogger.getInstance().i("Login Exception：" + e.toString());
                        XhhdFuseSDK.getInstance().onResult(5, "Login Exception：" + e.toString());
                    }
                }
            }
        }
    }

    protected abstract void doInitSDK(Activity context);

    protected abstract void doLoginSDK(Activity context);

    protected abstract void doPaySDK(Activity context, XHHDPayParams info);

    protected abstract boolean doSwitchLogin(Activity context);

    protected abstract void doSubmitExtraData(Activity context, UserExtraData data);

    protected abstract boolean doExitSDK(Activity context);

    protected abstract boolean doLogoutSDK(Activity context);

    protected abstract void doRequestPermission(Activity context);

    /**
     * 开始支付流程。
     *
     * @param param 支付参数
     */
    public void pay(final XHHDPayParams param) {
        // Only StateLogined passes, because it has the highest ordinal; every earlier state gets
        // the same not-inited result.
        if (state.ordinal() < SDKState.StateLogined.ordinal()) {
            XhhdFuseSDK.getInstance().onResult(2, "The sdk is not inited.");
        } else if (!SDKTools.isNetworkAvailable(XhhdFuseSDK.getInstance().getContext())) {
            XhhdFuseSDK.getInstance().onResult(0, "The network now is unavailable");
        } else {
            if (param == null) {
                XHHDLogger.getInstance().e("支付参数为空.");
                XhhdFuseSDK.getInstance().onResult(21, "Payment param is null");
            } else {
                try {

                    doPaySDK(XhhdFuseSDK.getInstance().getContext(), param);
                } catch (Exception e) {
                    e.printStackTrace();
                    XhhdFuseSDK.getInstance().onResult(11, e.toString() + "--pay error");
                }
            }
        }
    }

    // 切换账号，渠道未处理切换时先退出登录
    public void switchLogin() {
        Activity context = XhhdFuseSDK.getInstance().getContext();
        if (!SDKTools.isNetworkAvailable(context)) {
            XhhdFuseSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
        } else {
            try {
                // A false return means the channel did not handle the switch itself, so the
                // current session is logged out first. The game is then told to switch account,
                // unless a hook throws, in which case only a log entry is written.
                if (!doSwitchLogin(context)) {
                    // 先退出登录
                    doLogoutSDK(context);
                }
                // 通知游戏切换账号
                XhhdFuseSDK.getInstance().onSwitchAccount();
            } catch (Exception ex) {
                XHHDLogger.getInstance().e("切换账号失败" + ex.toString());
            }
        }
    }

    /**
     * Same flow as switchLogin(), but the game is notified only when isSwitch is true, so the
     * channel account can be switched without triggering onSwitchAccount.
     */
    public void switchLogin(boolean isSwitch) {
        Activity context = XhhdFuseSDK.getInstance().getContext();
        if (!SDKTools.isNetworkAvailable(context)) {
            XhhdFuseSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
        } else {
            try {
                if (!doSwitchLogin(context)) {
                    // 先退出登录
                    doLogoutSDK(context);
                }
                // 通知游戏切换账号
                if (isSwitch) {
                    XhhdFuseSDK.getInstance().onSwitchAccount();
                }
            } catch (Exception ex) {
                XHHDLogger.getInstance().e("切换账号失败" + ex.toString());
            }
        }

    }

    /**
     * 游戏在该方法中完成扩展数据提交，渠道在此方法中完成的业务处理
     *
     * @param data 角色信息
     */
    public void submitExtraData(UserExtraData data) {
        Activity context = XhhdFuseSDK.getInstance().getContext();
        if (!SDKTools.isNetworkAvailable(context)) {
            XhhdFuseSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
        } else {
            try {
                // Null data is logged and dropped, so the channel hook never receives null.
                if (data != null) {
                    doSubmitExtraData(context, data);
                } else {
                    XHHDLogger.getInstance().e("提交扩展数据，角色信息为空");
                }
            } catch (Exception ex) {
                XHHDLogger.getInstance().e("提交扩展数据，异常：" + ex.toString());
            }
        }
    }

    /**
     * 退出SDK，渠道未处理退出时显示退出游戏的确认
     */
    public void exitSDK() {
        try {
            final Activity context = XhhdFuseSDK.getInstance().getContext();
            if (context != null) {
                // A false return means the channel showed no exit UI of its own, so the shared
                // exit confirmation is shown and confirming it runs exit. A null context skips
                // everything.
                if (!doExitSDK(context)) {
                    XhhdFuseSDK.getInstance().exitGame(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exit(context);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: the game is notified and the Activity finished before System.exit(0) ends the
     * process, after which nothing further runs.
     */
    protected void exit(Activity activity) {
        XhhdFuseSDK.getInstance().onSureQuitResult();
        activity.finish();
        System.exit(0);
    }

    // 注销登录。
    public void logout() {
        Activity context = XhhdFuseSDK.getInstance().getContext();
        if (!SDKTools.isNetworkAvailable(context)) {
            XhhdFuseSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
        } else {
            try {
                // If doLogoutSDK throws, onLogout is skipped and the game gets no result; the
                // exception is only printed.
                doLogoutSDK(context);
                // 返回注销结果给游戏。
                XhhdFuseSDK.getInstance().onLogout();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Variant of logout() that reports onLogout only when isLogout is true, so a channel logout
     * can run without notifying the game.
     */
    public void logout(boolean isLogout) {
        Activity context = XhhdFuseSDK.getInstance().getContext();
        if (!SDKTools.isNetworkAvailable(context)) {
            XhhdFuseSDK.getInstance().onResult(0, "WARNING:The network now is unavailable");
        } else {
            try {
                doLogoutSDK(context);
                // 返回注销结果给游戏。
                if (isLogout) {
                    XhhdFuseSDK.getInstance().onLogout();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
