/*
 * Carries out account actions (login, switch, logout, account center, extra data, exit) either
 * through a user plugin or through built-in fallbacks. Each action first asks
 * XhhdFuseSDK.isUserSupport whether the plugin handles it. If the plugin does not, the fallback is
 * used: a stored auto-login JSON string (or MainView when it is empty) for login, clearing that
 * string for switch, and a plain confirm dialog for exit. init() must run before any plugin route,
 * since a null plugin turns those routes into no-ops. The instance keeps the isautomatic flag and
 * the time of the last exit call.
 */
package com.talvirio.gamesdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.inter.IUser;
import com.talvirio.gamesdk.plugin.xydefault.MainView;
import com.talvirio.gamesdk.plugin.xydefault.TokenverifyTask;
import com.talvirio.gamesdk.utils.PluginFactory;
import com.talvirio.gamesdk.utils.TimeUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;

import org.json.JSONObject;

public class XianyuUser {
	private static XianyuUser instance;
	private IUser userPlugin;
	/**
	 * Compared against the difference of two TimeUtils.getCurrentTimeInLong values in exit(); a
	 * call that comes less than this after the last accepted one is ignored.
	 */
	private static final int EXIT_INVAL_TIME = 1000;//每次退出的最小时间间隔
	/**
	 * 是否自动登陆
	 */
	public boolean isautomatic = false;
	
	
	/**
	 * Starts at 0, so the first exit call always passes the interval check.
	 */
	private long lastExitTime = 0; // SDK 退出时间。
	
	
	private XianyuUser() {
	}
	
	public void init() {
		XHHDLogger.getInstance().e("-------userPlugin--------");
		userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
		XHHDLogger.getInstance().e("-------userPlugin--------" + userPlugin);
	}
	
	/**
	 * Creates the instance on first use with no locking.
	 */
	public static XianyuUser getInstance() {
		if (instance == null) {
			instance = new XianyuUser();
		}
		return instance;	
	}
	
	
	/**
	 * 是否支持该方法
	 * @param method
	 * @return
	 */
	public boolean isSupport(MethodName method) {
		return isSupport(method.toString());
	}
	
	/**
	 * 是否支持该方法
	 * @param method
	 * @return
	 */
	public boolean isSupport(String method) {
		return userPlugin == null ? false : userPlugin.isSupportMethod(method);
	}
	
	/**
	 * 登录
	 */
	public void login() {
		// Plugin route when supported. Otherwise the fallback reads the saved JSON: if it is empty
		// the MainView login UI opens; if not, token and uid are sent to TokenverifyTask, with a
		// missing key read as "". A parse exception is swallowed and no UI appears.
		if (XhhdFuseSDK.getInstance().isUserSupport(MethodName.login)) {//使用SDK插件提供登录
			if (userPlugin != null) {
				XHHDLogger.getInstance().d("-----------user login()-----------");
				userPlugin.login();
			}
		} else {//使用内部登陆UI接口
			XHHDLogger.getInstance().d("-----------user login()-----------");
			String jsonstring = XHHDSharedPreferencess.getSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "automatic_login_UserJson", "");
			if (TextUtils.isEmpty(jsonstring)) {
				MainView mainView = new MainView(XhhdFuseSDK.getInstance().getContext());
				mainView.show();
			} else {
				isautomatic = true;
				try {
					JSONObject loginJson = new JSONObject(jsonstring);
					TokenverifyTask tv = new TokenverifyTask();
					tv.onStart(loginJson.optString("token", ""), loginJson.optString("uid", ""));
				} catch (Exception e) {
				}
			}
		}
	}

	
	public boolean isInit() {
		return userPlugin != null;
	}
	/**
	 * 自定义登录
	 * @param customData 自定义参数
	 */
	public void login(String customData) {
		// Custom login exists only on the plugin route; without plugin support this does nothing.
		if (XhhdFuseSDK.getInstance().isUserSupport(MethodName.login)) {
			if (userPlugin != null) {
				XHHDLogger.getInstance().d("-----------user login()-----------");
				userPlugin.loginCustom(customData);
			}
		}
	}

	
	/**
	 * 切换登录
	 */
	public void switchLogin() {
		// The fallback empties the stored auto-login JSON, so the next login() shows MainView
		// instead of verifying a token. It then drops the cached user data and tells the SDK the
		// account is switching.
		if (XhhdFuseSDK.getInstance().isUserSupport(MethodName.switchLogin)) {//使用SDK插件提供切换登录
			if (userPlugin != null) {
				XHHDLogger.getInstance().d("-----------user switchLogin()-----------");
				userPlugin.switchLogin();
			}
		} else {
			XHHDLogger.getInstance().d("-----------user switchLogin()-----------");
			try {
				XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "automatic_login_UserJson", "");
			} catch (Exception e) {
			}
			DataCenter.getInstance().setUserDataBean(null);
			XhhdFuseSDK.getInstance().onSwitchAccount();
		}
	}
	
	/**
	 * 显示账户中心
	 */
	public void showAccountCenter() {
		// Has no fallback; without plugin support nothing is shown.
		if (XhhdFuseSDK.getInstance().isUserSupport(MethodName.showAccountCenter)) {
			if (userPlugin != null) {
				XHHDLogger.getInstance().d("-----------user showAccountCenter()-----------");
				userPlugin.showAccountCenter();
			}
		}
	}
	
	/**
	 * 注销账户
	 */
	public void logout() {
		if (XhhdFuseSDK.getInstance().isUserSupport(MethodName.logout)) {//使用SDK插件提供注销账号
			if (userPlugin != null) {
				XHHDLogger.getInstance().d("-----------user logout()-----------");
				userPlugin.logout();
			}
		} else {
			XhhdFuseSDK.getInstance().onLogout();
		}
	}
	
	
	/**
	 * 执行SDK处理退出逻辑
	 */
	public void exitGameOnExits() {
		// Runs only when the SDK reports support. isSupport also returns false for a null plugin,
		// so that case reports the quit and closes the activity instead of calling the plugin.
		if (XhhdFuseSDK.getInstance().isUserSupport(MethodName.exitGameOnExit)) {//使用插件退出逻辑
			XHHDLogger.getInstance().d("-----------user exitGameOnExits()-----------");
			try {
				if (this.isSupport(MethodName.exitGameOnExit)) {
					userPlugin.exitGameOnExit();
				} else {
					XhhdFuseSDK.getInstance().onSureQuitResult();
					XhhdFuseSDK.getInstance().getContext().finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				XHHDLogger.getInstance().e("----上报数据错误\ue1e4----" + e.toString());
			}			
		}
	}
	
	/**
	 * 提交ExtraData
	 * @param extraData
	 */
	public void submitExtraData(final UserExtraData extraData) {
		XHHDLogger.getInstance().d("-----------user submitExtraData()-----------");
		try {
			if (userPlugin != null) {
				userPlugin.submitExtraData(extraData);
			} else {
				XHHDLogger.getInstance().e(".please say teacher.");
			}
		} catch (Exception e) {
			XHHDLogger.getInstance().e("----上报数据错误\ue1e4----");
		}
	}
	
	/**
	 * SDK 退出
	 */
	public void exit() {
		// Example: with lastExitTime 0 and a first call at time 5000, the gap of 5000 is at least
		// 1000, so the plugin exit runs and 5000 is stored. A second call at 5300 has a gap of 300
		// and is ignored.
		if (XhhdFuseSDK.getInstance().isUserSupport(MethodName.exit)) {
			long time = TimeUtils.getCurrentTimeInLong();
			if (userPlugin != null) {
				if ((time - lastExitTime) >=EXIT_INVAL_TIME) {
					lastExitTime = time;
					XHHDLogger.getInstance().d("-----------user exit()-----------");
					userPlugin.exit();
				}
			}
		} else {
			XHHDLogger.getInstance().d("-----------user exit()-----------");
			AlertDialog.Builder builder = new AlertDialog.Builder(XhhdFuseSDK.getInstance().getContext());

			builder.setTitle("模拟退出框，实际效果会很漂亮");
			builder.setMessage("确定退出游戏吗？");
			builder.setCancelable(true);

			// Confirm reports the quit before finishing the activity and ending the process with
			// System.exit(0), so the game is notified before shutdown.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					XhhdFuseSDK.getInstance().onSureQuitResult();
					XhhdFuseSDK.getInstance().getContext().finish();
					System.exit(0);
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					XhhdFuseSDK.getInstance().onCancelQuitResult();
				}
			});
			builder.show();
		}
	}
	
}
