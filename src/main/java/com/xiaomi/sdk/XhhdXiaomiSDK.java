/*
 * Connects the Xiaomi game-center platform to the fuse SDK's channel lifecycle through one lazily
 * created singleton. Its do* overrides work as follows: init reports success, forwards
 * main-activity create and destroy to the platform, and replays a deferred login. Login hands the
 * shared loginProcessListener to miLogin, and on success that listener turns the uid and session
 * into JSON for the fuse SDK. Payment builds a MiBuyInfo from the order and only logs the outcome,
 * while role data and exit go straight to the platform.
 */
package com.xiaomi.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.talvirio.gamesdk.ActivityCallbackAdapter;
import com.talvirio.gamesdk.XhhdBaseChannelSDK;
import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.XhhdParams;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class XhhdXiaomiSDK extends XhhdBaseChannelSDK {

    /**
     * One listener instance serves every miLogin call, and the result code picks the branch. Code
     * 0 marks the SDK logged in and forwards the credentials; the listed negative codes and any
     * other code only log an error.
     */
    private final OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {
        @Override
        public void finishLoginProcess(int code, MiAccountInfo account) {
            switch (code) {
                case 0:
                    String uid = account.getUid(); //uid与session需传到服务端校验用户信息
                    String session = account.getSessionId();
                    // The state and the onResult notification come before the JSON is built, so a
                    // failure while building it still leaves the SDK marked logged in.
                    state = SDKState.StateLogined;
                    XhhdFuseSDK.getInstance().onResult(4, "登录成功");

                    JSONObject jsonObject = null;
                    // Any exception here, including one thrown from onLoginResult, is only
                    // printed, so the caller receives no login result.
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("uid", uid);
                        jsonObject.put("session", session);

                        XHHDLogger.getInstance().log(0, 1, "Login success." + "JSONObject : " + jsonObject.toString());

                        XhhdFuseSDK.getInstance().onLoginResult(jsonObject.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case -18006:
                    XHHDLogger.getInstance().e("登录操作正在进行中");
                    break;
                case -102:
                    XHHDLogger.getInstance().e("登陆失败");
                    XhhdFuseSDK.getInstance().onResult(5, "登陆失败");
                    break;
                case -12:
                    XHHDLogger.getInstance().e("取消登录");
                    XhhdFuseSDK.getInstance().onResult(5, "取消登录");
                    break;
                // Codes not listed above are reported the same way as -102.
                default:
                    XHHDLogger.getInstance().e("登陆失败");
                    XhhdFuseSDK.getInstance().onResult(5, "登陆失败");
                    break;
            }
        }
    };

    private XhhdXiaomiSDK() {

    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static class XianyuSDKInstance {
        private static final XhhdXiaomiSDK INSTANCE = new XhhdXiaomiSDK();
    }

    public static XhhdXiaomiSDK getInstance() {
        return XianyuSDKInstance.INSTANCE;
    }

    @Override
    protected void doParseChannelParams(XhhdParams params) {

    }

    @Override
    protected void doRequestPermission(Activity activity) {

    }

    /**
     * Success is reported without any call to the Xiaomi platform, because the platform's own Init
     * runs in XiaomiApplication.onAPPCreate.
     */
    @Override
    protected void doInitSDK(final Activity activity) {
        XhhdFuseSDK.getInstance().onResult(1, "初始化成功");
        state = SDKState.StateInited;
        if (loginAfterInit) {
            // The flag is cleared before login is called, so this deferred login runs only once
            // from here.
            loginAfterInit = false;
            login();
        }

        // The activity given to init is captured, so later onCreate callbacks always pass that
        // same activity to the platform.
        XhhdFuseSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                MiCommplatform.getInstance().onMainActivityCreate(activity);
            }

            @Override
            public void onDestroy() {
                MiCommplatform.getInstance().onMainActivityDestory();
            }
        });
    }

    @Override
    protected void doLoginSDK(final Activity activity) {
        MiCommplatform.getInstance().miLogin(activity, loginProcessListener);
    }

    @Override
    protected void doPaySDK(Activity activity, XHHDPayParams param) {
        // A null or non-numeric money string throws here, and the exception is not caught in this
        // method.
        float money = Float.parseFloat(param.getMoney());
        // Amounts below 1, such as "0.5", are only logged, and no payment call or result follows.
        if (money < 1) {
            XHHDLogger.getInstance().e("最少只能购买1米币对应的虚拟币");
            return;
        }
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(param.getOrderID());//订单号
        miBuyInfo.setCpUserInfo(param.getOrderID());//用户信息字段，此处传订单号
        // The cast drops the fraction, so "6.9" is charged as 6.
        miBuyInfo.setAmount((int) money);//米币金额，取整
        Bundle mBundle = new Bundle();
        // The balance field gets the original string, so "6.9" is still sent as "6.9" even though
        // the amount is 6.
        mBundle.putString("balance", param.getMoney());//余额字段，此处传支付金额
        mBundle.putString("vip", param.getVip());//用户VIP等级
        mBundle.putString("lv", String.valueOf(param.getRoleLevel()));//用户当前游戏等级
        mBundle.putString("partyName", "");//用户所属帮派，传空字符串
        mBundle.putString("roleName", param.getRoleName());//用户角色名称
        mBundle.putString("roleId", param.getRoleId());//用户角色ID
        mBundle.putString("serverName", param.getServerName());//用户游戏服务器名称
        miBuyInfo.setExtraInfo(mBundle);//设置额外信息

        // The payment uses the fuse SDK's context, not the activity passed to this method.
        MiCommplatform.getInstance().miUniPay(XhhdFuseSDK.getInstance().getContext(), miBuyInfo, new OnPayProcessListener() {

            @Override
            public void finishPayProcess(int code) {
                XhhdFuseSDK.getInstance().getPayStateCallback();
                XHHDLogger.getInstance().e("支付结果，code：" + code);
                String msg;
                // msg feeds only the log line below; the game learns the result from the order
                // status query that getPayStateCallback starts above.
                switch (code) {
                    case 0:
                        // 购买成功
                        msg = "购买成功";
                        break;
                    case -18003:
                        // 购买失败
                        msg = "购买失败";
                        break;
                    case -18004:
                        // 取消购买
                        msg = "取消购买";
                        break;
                    case -18006:
                        // 操作正在进行中
                        msg = "操作正在进行中";
                        break;
                    default:
                        msg = "购买失败";
                        break;
                }
                XHHDLogger.getInstance().e("code：" + code + "; msg = " + msg);
            }

        });

    }

    @Override
    protected void doSubmitExtraData(Activity activity, UserExtraData data) {
        // Role fields are copied one to one, while the zone id and zone name are always the same
        // fixed string.
        RoleData roleData = new RoleData();
        roleData.setLevel(data.getRoleLevel());
        roleData.setRoleId(data.getRoleID());
        roleData.setRoleName(data.getRoleName());
        roleData.setServerId(data.getServerID());
        roleData.setServerName(data.getServerName());
        roleData.setZoneId("无");
        roleData.setZoneName("无");

        MiCommplatform.getInstance().submitRoleData(activity, roleData);

    }

    @Override
    protected boolean doSwitchLogin(Activity activity) {
        // Returns false without calling the Xiaomi platform.
        return false;
    }

    @Override
    protected boolean doExitSDK(Activity activity) {
        // The platform shows its own exit flow and reports the choice asynchronously through
        // onExit.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {

            @Override
            public void onExit(int code) {
                // Only code 10001 acts; any other code leaves the app running with nothing
                // reported.
                if (code == 10001) {
                    XhhdFuseSDK.getInstance().onSureQuitResult();
                    // The quit notification must come first, because killing the process ends
                    // everything after it.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        // Returns true at once, before the user has answered the exit prompt.
        return true;
    }

    @Override
    protected boolean doLogoutSDK(Activity activity) {
        // Returns false without calling the Xiaomi platform.
        return false;
    }
}
