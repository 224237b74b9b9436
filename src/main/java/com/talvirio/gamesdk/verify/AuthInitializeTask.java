/*
 * Posts device and channel details to the init URL in the background, retrying once after two
 * seconds, then parses the reply on the main thread. On code 1 it records channelType 0 and, if no
 * channel is stored yet, saves the server's channel. It then builds an InitalizeBean from the data
 * object and its optional update, ad and share sections. It shows the update dialog when
 * updateForceApp is 1 and the update section is present, and hands the bean to the fuse listener
 * and the init callback. Any other code, an empty reply or a parse error ends without calling
 * either.
 */
package com.talvirio.gamesdk.verify;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.InitalizeBean;
import com.talvirio.gamesdk.inter.IInitalizeInter;
import com.talvirio.gamesdk.inter.IXianYuFuseListener;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.view.UpdateDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description 初始化请求任务，解析初始化配置与更新信息
 *
 */

public class AuthInitializeTask extends AsyncTask<Integer, Integer, String> {

	/**
	 * Used only in doInBackground and set to null in its finally block, so each task instance
	 * sends at most two requests.
	 */
	private XYHttpsnc mXYHttpsnc;

	public AuthInitializeTask() {
			this.mXYHttpsnc = new XYHttpsnc();
	}


	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Integer... args) {
		// args[0] is read before the try, so execute must get at least one Integer; the value is
		// only logged.
		int type = args[0];
		XHHDLogger.getInstance().e("-AuthInitializeTask-  type : "+type);
		// Stays empty on failure; parseUpdateResult then fails to parse "" as JSON, catches the
		// exception and notifies nobody.
		String result = "";

		XHHDLogger.getInstance().i("---------The message init------- ");
		XHHDLogger.getInstance().log(4086,3, "-----------游戏执行更新-----------");
		try {
			Map<String, String> params = new HashMap<String, String>();
			String cid = XhhdFuseSDK.getInstance().getCurrChannels();
			params.put("cid", cid);
			//属于项目编号
			params.put("gameId", DataCenter.getInstance().getAppID());
			//渠道对应的标识
			params.put("channel", StringUtil.getStringParameter(DataCenter.getInstance().getchannelSYID()));
			//type:0-Android
			params.put("type", "0");
			//网卡硬地址（mac地址）
			params.put("mac", StringUtil.getStringParameter(DataCenter.getInstance().getMac()));
			//机型
			params.put("model", StringUtil.getStringParameter(DataCenter.getInstance().getModel()));
			//广告标识符
			params.put("advertisingId", DataCenter.getInstance().getAdvertisingId());
			//sdk版本号
			params.put("sdkVersion", "1.1.5");
			//手机唯一标示
			params.put("udid", StringUtil.getStringParameter(DataCenter.getInstance().getUdid()));
			//系统版本
			params.put("version", StringUtil.getStringParameter(DataCenter.getInstance().getVersion()));
			//手机组合		IMEI
			params.put("imei", StringUtil.getStringParameter(DataCenter.getInstance().getImei()));
			// Defaults to "1" until a successful reply stores "0", so a device sends 1 before its
			// first successful init and 0 after it.
			String channelType=XHHDSharedPreferencess.getSharedPreferences(XhhdFuseSDK.getInstance().getApplication(),XHHDSharedPreferencess.CHANNEL_TYPE,"1");
			params.put("channelType",channelType);
			XHHDLogger.getInstance().e("cid=="+cid);
			XHHDLogger.getInstance().i("channelType  :"+params.get("channelType"));
			result = this.mXYHttpsnc.httpPost(DataCenter.getInstance().getInitURL(), params);
			// 首次请求失败时等待2秒重试一次
			if(!mXYHttpsnc.ok()){
				Thread.sleep(2000);
				// The second reply replaces the first whatever its outcome; there is no third
				// attempt.
				result = this.mXYHttpsnc.httpPost(DataCenter.getInstance().getInitURL(), params);
			}
		} catch (Exception e) {
			XHHDLogger.getInstance().log(4086,2,"error:" + e.toString());
		} finally {
			this.mXYHttpsnc = null;
		}
		return result;
	}


	@Override
	protected void onPostExecute(String result) {
		// onPostExecute runs on the main thread, so parsing and the callbacks below do too.
		super.onPostExecute(result);
		parseUpdateResult(result);
	}

	private void parseUpdateResult(String result) {
		final InitalizeBean initalizeBean = new InitalizeBean();
		try {
			JSONObject jsonObj = new JSONObject(result);
			String state = jsonObj.optString("code");
			// Only the string "1" counts as success; a numeric 1 in the JSON also matches because
			// optString converts it to text.
			if (TextUtils.equals(state, "1")) {
				try {
					// Written before the data object is checked, so any code-1 reply flips
					// channelType even if later parsing fails.
					XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getApplication(),XHHDSharedPreferencess.CHANNEL_TYPE,"0");
				}catch (Exception e){
					e.printStackTrace();
				}
				// getJSONObject throws if data is missing or not an object; the outer catch then
				// skips every callback, though channelType has already been saved as 0.
				JSONObject jsonData = jsonObj.getJSONObject("data");
				//验证状态
				final int verified_status = jsonData.optInt("verifiedStatus");
				// 是否有分享能力
				int share_status = jsonData.optInt("shareStatus");

				int floating_window_status = jsonData.optInt("floatingWindowStatus");

				int ad_status = jsonData.optInt("adStatus");

				// 是否强制更新
				int update_force = jsonData.optInt("updateForceApp");
				// 登陆样式
				int login_stencil_id = jsonData.optInt("loginStencilId");
				//协议地址
				String agreement_url = jsonData.optString("agreementUrl");
				String customerUrl = jsonData.optString("customerUrl");
				String channel = jsonData.optString("channel");
				// 本地尚未保存渠道时才写入
				try {
					if(TextUtils.isEmpty(XHHDSharedPreferencess.getSharedPreferences(XhhdFuseSDK.getInstance().getApplication(),XHHDSharedPreferencess.CHANNEL,"")) &&!TextUtils.isEmpty(channel)){
						XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getApplication(),XHHDSharedPreferencess.CHANNEL,channel);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// Each optional section is set on the bean only when present; when a section is
				// absent, its setter is never called.
				JSONObject updata = jsonData.optJSONObject("updateData");
				if (updata != null) {
					String game_version = updata.optString("gameVersion");
					String sdk_version = updata.optString("sdkVersion");
					String download_url = updata.optString("downloadUrl");
					// All update fields stay strings, fileSize included, exactly as optString
					// returns them.
					String file_size = updata.optString("fileSize");
					String update_log = updata.optString("updateLog");

					InitalizeBean.UpdateData updateData = new InitalizeBean.UpdateData();
					updateData.setDownload_url(download_url);
					updateData.setFile_size(file_size);
					updateData.setGame_version(game_version);
					updateData.setSdk_version(sdk_version);
					updateData.setUpdate_log(update_log);
					initalizeBean.setUpdateData(updateData);
				}
				JSONObject ad_data = jsonData.optJSONObject("adData");
				if (ad_data != null){
					String ad_jump_url = ad_data.optString("adJumpUrl");
					String ad_type = ad_data.optString("adType");
					String ad_url = ad_data.optString("adUrl");
					String ad_title = ad_data.optString("adTitle");

					InitalizeBean.AdDataBean adBean = new InitalizeBean.AdDataBean();
					adBean.setAd_jump_url(ad_jump_url);
					adBean.setAd_title(ad_title);
					adBean.setAd_type(ad_type);
					adBean.setAd_url(ad_url);
					initalizeBean.setAdDataBean(adBean);
				}

				JSONObject share_data = jsonData.optJSONObject("shareData");
				if (share_data != null){
					String weixin_title = share_data.optString("weixinTitle");
					String weixin_url = share_data.optString("weixinUrl");
					String weixin_img = share_data.optString("weixinImg");

					InitalizeBean.ShareDataBean shareDataBean = new InitalizeBean.ShareDataBean();
					shareDataBean.setWeixin_img(weixin_img);
					shareDataBean.setWeixin_title(weixin_title);
					shareDataBean.setWeixin_url(weixin_url);
					initalizeBean.setShareDataBean(shareDataBean);
				}

				initalizeBean.setVerifiedStatus(verified_status);
				initalizeBean.setUpdate_force(update_force);
				initalizeBean.setFloatingWindowStatus(floating_window_status);
				initalizeBean.setLogin_stencil_id(login_stencil_id);
				initalizeBean.setShare_status(share_status);
				initalizeBean.setAdStatus(ad_status);
				initalizeBean.setAgreementUrl(agreement_url);
				initalizeBean.setCustomerUrl(customerUrl);
				XHHDLogger.getInstance().d("update_force="+update_force);
				// Only an exact value of 1 with an updateData section shows the update dialog; 0 or
				// any other value skips it.
				if (update_force == 1 && initalizeBean.getUpdateData() != null) {
					XhhdFuseSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							XHHDLogger.getInstance().log(4086,3, "-----------执行升级-----------");
							openDialog(initalizeBean);
						}
					});
				}

				// Both receivers get the same bean instance; each is skipped when null.
				IXianYuFuseListener listener = DataCenter.getInstance().getXianYuFuse();
				if (listener != null) {
					listener.setInitalizeBean(initalizeBean);
				}

				IInitalizeInter inter = XhhdFuseSDK.getInstance().getIInitalizeInter();
				if (inter != null) {
					inter.onSuccess(initalizeBean);
				}

			}else {
				XHHDLogger.getInstance().d("错误=="+jsonObj.optString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses only the update log and download URL from updateData, and builds the dialog with the
	 * SDK's context.
	 */
	private void openDialog(InitalizeBean initalizeBean) {
		InitalizeBean.UpdateData updateData = initalizeBean.getUpdateData();

		UpdateDialog dialog = new UpdateDialog(XhhdFuseSDK.getInstance()
				.getContext(), updateData.getUpdate_log(), updateData.getDownload_url());
		dialog.show();
	}
}
