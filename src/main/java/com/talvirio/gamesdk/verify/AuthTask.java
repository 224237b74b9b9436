/*
 * Sends an activation request in the background and turns the server's reply into a UserToken.
 * doInBackground reads the first argument as the extension string and builds a parameter map from
 * device and channel data held by DataCenter. It signs that map with the app key and posts it as
 * JSON to the auth URL. parseAuthResult then builds the token, and onPostExecute passes it on the
 * main thread to whichever listener DataCenter holds at that moment. The XYHttpsnc created in the
 * constructor is cleared after the request, so one instance serves one execution.
 */
package com.talvirio.gamesdk.verify;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.inter.IXianYuFuseListener;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.EncryptUtils;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权
 */
public class AuthTask extends AsyncTask<String, Void, UserToken> {

	private XYHttpsnc mXYHttpsnc;
	/**
	 * Sent as checkUpdate and also copied into the static XianyuVerify.flag; it stays "0" when the
	 * no-argument constructor is used.
	 */
	private String flag = "0";

	public AuthTask() {
		mXYHttpsnc = new XYHttpsnc();
	}

	public AuthTask(String flag) {
		this.flag = flag;
		mXYHttpsnc = new XYHttpsnc();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected UserToken doInBackground(String... args) {
		// Only the first argument is read, and this line is outside the try, so calling execute
		// with no arguments throws here.
		String extension = args[0];
		// Starts empty so that any exception before or during the post sends parseAuthResult down
		// its empty-response branch.
		String authResult = "";
		XHHDLogger.getInstance().i("----验证信息完整性-----");
		// 测试指令 ，输出发送之前的明文
		XHHDLogger.getInstance().log(4086, 1,
				"没有加密的result: " + extension);
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Concatenating with "" turns these values into strings whatever type the getters
			// return.
			params.put("cid", XhhdFuseSDK.getInstance().getCurrChannels() + "");
			params.put("gameId", DataCenter.getInstance().getAppID() + "");
			params.put("type", "0");
			params.put("imei", StringUtil.getStringParameter(DataCenter.getInstance().getImei()));
			params.put("mac", StringUtil.getStringParameter(DataCenter.getInstance().getMac()));
			params.put("model", StringUtil.getStringParameter(DataCenter.getInstance().getModel()));
			params.put("udid", StringUtil.getStringParameter(DataCenter.getInstance().getUdid()));
			params.put("channel", StringUtil.getStringParameter(DataCenter.getInstance().getchannelSYID()));
			params.put("extension", StringUtil.getStringParameter(extension));
			params.put("version", StringUtil.getStringParameter(DataCenter.getInstance().getVersion()));
			params.put("checkUpdate", StringUtil.getStringParameter(this.flag));
			params.put("code", "xianyugameactivation");
			// Writes shared static state, so code that reads XianyuVerify.flag sees the flag of
			// the most recently run task.
			XianyuVerify.flag = this.flag;
			XHHDLogger.getInstance().d("--auths--getchannelSYID : "+DataCenter.getInstance().getchannelSYID());
			// 测试指令 ，输出发送之前的明文
			XHHDLogger.getInstance().log(4086, 1,
					"--The tokenInfo.getAppID(): " + DataCenter.getInstance().getAppID());
			// 测试指令 ，输出发送之前的明文
			XHHDLogger.getInstance().log(4086, 1,
					"The tokenInfo.getCurrChannel(): " + XhhdFuseSDK.getInstance().getCurrChannel());
			// 测试指令 ，输出发送之前的明文
			XHHDLogger.getInstance().log(4086, 1,
					"The tokenInfo.result(): " + URLEncoder.encode(extension));
			// 测试指令 ，输出发送之前的明文
			XHHDLogger.getInstance().log(4086, 1,
					"The tokenInfo.getSDKVersionCode(): " + XhhdFuseSDK.getInstance().getSDKVersionCode());
			// The sign covers every entry added so far, so it must come after all other parameters
			// and before "sign" itself is put; a parameter added after this line would go
			// unsigned.
			String sign = EncryptUtils.getParamsSign(params, DataCenter.getInstance().getAppKey());
			params.put("sign", sign);
			XHHDLogger.getInstance().i("通过验证");
			authResult = mXYHttpsnc.httpPostJson(DataCenter.getInstance().getAuthURL(), 
					params);
			// 测试指令 ，输出签名
			XHHDLogger.getInstance().log(4086, 1,
					"The tokenInfo.sign: " + sign);
			// 测试指令 , 输出服务器的返回结果
			XHHDLogger.getInstance().log(4086, 1,
					" The auth result is " + authResult);
		} catch (Exception e) {
			e.printStackTrace();
			XHHDLogger.getInstance().e("---验证失败---The message exception: " + e.toString());
		} finally {
			// Runs on both success and failure, so this instance cannot perform the request again.
			mXYHttpsnc = null;
		}
		
		// Parsing runs on the background thread; only the finished token crosses to onPostExecute.
		return parseAuthResult(authResult);
	}

	@Override
	protected void onPostExecute(final UserToken userToken) {
		// The listener is looked up when the task finishes rather than when it is built; if none
		// is registered, the token is dropped.
		IXianYuFuseListener listener = DataCenter.getInstance().getXianYuFuse();
		if (null != listener) {
			listener.onAuthResult(userToken);
		}
	}

	/**
	 * 解析服务器返回的数据
	 * 
	 * @param authResult
	 */
	private UserToken parseAuthResult(String authResult) {
		UserToken userToken = null;
		// An empty reply, which includes every case where the post threw, yields a UserToken built
		// with no arguments.
		if (null == authResult || TextUtils.isEmpty(authResult)) {
			// 返回的authResult是空
			userToken = new UserToken();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(authResult);
				// optInt gives 0 when "code" is missing or non-numeric, so such replies take the
				// failure branch; both 1 and "1" count as success.
				int status = jsonObj.optInt("code");
				String message = jsonObj.optString("msg");
				XHHDLogger.getInstance().d("---auth failed. the extension is msg " + message);
				if (status == 1) {
					// Fields are read with optString, so a missing key becomes an empty string; a
					// missing or non-object data throws and is caught below.
					JSONObject responseJson = jsonObj.getJSONObject("data");
					/** 玩家ＩＤ */
					String suid = responseJson.optString("xyid");
					/** 玩家的token */
					String token = responseJson.optString("token");
					/** 玩家信息扩展参数 */
					String extension = responseJson.optString("extension");
					String state = responseJson.optString("state");
					XHHDLogger.getInstance().d("---auth failed. the extension is " + extension);

					userToken = new UserToken();
					userToken.setSuid(suid);
					userToken.setSuc(true);
					userToken.setToken(token);
					userToken.setExtension(extension);
					userToken.setState(state);

				} else {
					// For any code other than 1, the server's msg (empty if absent) goes into the
					// message constructor.
					userToken = new UserToken(message);
				}
			} catch (JSONException e) {
				XHHDLogger.getInstance().e("---验证失败---The message exception: " + e.toString());
				// Malformed JSON or a success without a data object gives the same default token
				// as an empty reply.
				userToken = new UserToken();
			}
		}
		return userToken;
	}
}
