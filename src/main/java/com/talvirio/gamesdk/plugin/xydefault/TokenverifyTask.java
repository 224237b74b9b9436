/*
 * Checks a stored token and xyid with the server for automatic login. Empty input ends the attempt
 * with a log line; otherwise both values go to the TOKEN_VERIFY endpoint. A success rebuilds the
 * user data in DataCenter, saves a fresh uid/token JSON and calls the SDK's login callback. A
 * failure blanks the saved automatic-login JSON and opens MainView for a manual login. The
 * progress dialog is shown and hidden only while XianyuUser's isautomatic flag is set.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.UConfigs;
import com.talvirio.gamesdk.facilitators.HttpBackAdapter;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.XianyuUser;
import com.talvirio.gamesdk.utils.HttpUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.view.BaseFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TokenverifyTask {
	/**
	 * Created anew in each onStart call and shared by the start and finish callbacks, which show
	 * and hide the same progress dialog.
	 */
	private BaseFunction baseFunction;

	public void onStart(final String token, final String xyid) {
		
		// token或xyid为空，无法自动登录
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(xyid)) {
			XHHDLogger.getInstance().e("参数为空,无法自动登录");
			return;
		}

		baseFunction = new BaseFunction();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("xyid", xyid);
		params.put("method", UConfigs.getMethodName(UConfigs.TOKEN_VERIFY));
		
		HttpUtils.post(UConfigs.TOKEN_VERIFY, params, new HttpBackAdapter() {
			
			//自动登录时显示进度框
			@Override
			public void onHttpStart() {
				// The dialog calls go through runOnMainThread so the dialog is handled on the main
				// thread; isautomatic is read separately here and again in onHttpFinish.
				if (XianyuUser.getInstance().isautomatic) {
					XhhdFuseSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "正在登录中，请稍后...");
						}
					});
				}
			}
					
			@Override
			public void onHttpSuccess(JSONObject json) {

				try {

					JSONObject data = json.optJSONObject("data");
					
					String xyid= data.optString("xyid");
					String token= data.optString("token");
					String userName= data.optString("userName");
					String bindMobile = data.optString("bindMobile");
					String verified = data.optString("verified");
					String bindEmail= data.optString("bindEmail");
					String mobile= data.optString("mobile");
					String account= data.optString("account");
					String password= data.optString("password");
					String regSource= data.optString("regSource");
					
					DataCenter.getInstance().setUserDataBean(
							new UserDataBean(xyid,token,userName,bindMobile,verified,bindEmail,mobile,account,password,regSource));
					
					// Unlike registration, only the automatic-login JSON is saved here;
					// login_account_curve is left as it was.
					JSONObject loginJson = new JSONObject();
					loginJson.put("uid",xyid);
					loginJson.put("token",token);
					
					XHHDLogger.getInstance().log(0, 1, "Login success."+ " uid : "+xyid);

					// 保存数据
					XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "automatic_login_UserJson", loginJson.toString());
					
					// 内部登录完成后回调
					XhhdFuseSDK.getInstance().onLoginResult(loginJson.toString());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 

			@Override
			public void onHttpFailure(String code, String errorMsg) {

				// Writing an empty string replaces the saved uid and token, so the rejected values
				// are no longer kept.
				try {
					//清除自动登录数据
					//弹出登录页面
					XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "automatic_login_UserJson", "");
					MainView dialog = new MainView(XhhdFuseSDK.getInstance().getContext());
					dialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onHttpFinish() {

				if (XianyuUser.getInstance().isautomatic) {
					XhhdFuseSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
						}
					});
				}
			}
		});
	}
	
}
