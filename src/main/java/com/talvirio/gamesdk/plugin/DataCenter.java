/*
 * Process-wide store of SDK settings, session state and device data, created lazily with
 * double-checked locking. Settings come from two places. Values in developInfo, given by
 * setDevelopInfo, win when they hold a key. The xianyu_* fields from initData are the fallback for
 * app id, key and channel. Device getters return "" when the SDK has no context. Every server
 * endpoint is a path appended to getDomainURL.
 */
package com.talvirio.gamesdk.plugin;

import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.XhhdParams;
import com.talvirio.gamesdk.facilitators.XianYuFuseAdapter;
import com.talvirio.gamesdk.inter.IXianYuFuseListener;
import com.talvirio.gamesdk.plugin.xydefault.UserDataBean;
import com.talvirio.gamesdk.utils.SDKTools;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.phone.PhoneInfoUtil;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;

import java.util.Map;

public class DataCenter {

	private static DataCenter mDataCenter = null;

	private XhhdParams developInfo;

	public boolean isIdefault;

	public String xianyu_gameid;
	public String xianyu_cid;
	public String xianyu_channel;
	public String xianyu_clientkey;

	private static final String LOGIC_CHANNEL_PREFIX = "xyuchannel_";

	private DataCenter() {
		isIdefault = false;
	}

	public static DataCenter getInstance() {

		if (mDataCenter == null) {
			synchronized (DataCenter.class) {
				if (mDataCenter == null) {
					mDataCenter = new DataCenter();
				}
			}
		}
		return mDataCenter;
	}

	private IXianYuFuseListener mIXianYuFuseListener = new XianYuFuseAdapter();

	public IXianYuFuseListener getXianYuFuse() {
		return mIXianYuFuseListener;
	}

	/**
	 * Copies only the keys that are present, so a missing key keeps the field's earlier value;
	 * isIdefault turns true after any call, even with an empty map.
	 */
	public void initData(Map<String, String> map) {
		if (map.containsKey("xianyu_gameid")) {
			xianyu_gameid = map.get("xianyu_gameid");
		}

		if (map.containsKey("xianyu_cid")) {
			xianyu_cid = map.get("xianyu_cid");
		}

		if (map.containsKey("xianyu_channel")) {
			xianyu_channel = map.get("xianyu_channel");
		}
		if (map.containsKey("xianyu_clientkey")) {
			xianyu_clientkey = map.get("xianyu_clientkey");
		}
		isIdefault = true;
	}

	public boolean isIdefaultd() {
		return isIdefault;
	}

	private String advertisingId;

	private UserDataBean mUserDataBean;

	public void setUserDataBean(UserDataBean bean) {
		mUserDataBean = bean;
	}

	public UserDataBean getUserDataBean() {
		// Creates an empty bean on first use, so callers never get null.
		if (mUserDataBean == null) {
			mUserDataBean = new UserDataBean();
		}

		return mUserDataBean;
	}

	public String getAdvertisingId() {

		// Turns null or empty into "", so a missing id is sent as an empty string.
		return TextUtils.isEmpty(advertisingId) ? "" : advertisingId;
	}

	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * The field is static but set through instance methods, so the flag belongs to the class
	 * rather than to the singleton.
	 */
	private static boolean isLogin = false;

	public void setIsLogin(boolean isLogin) {

		DataCenter.isLogin = isLogin;

	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public void setDevelopInfo(XhhdParams developInfo) {
		this.developInfo = developInfo;
	}

	public String getVersion() {
		if (XhhdFuseSDK.getInstance().getContext() == null) {
			return "";
		} else {
			String name = PhoneInfoUtil.getPhoneGameVersion(XhhdFuseSDK.getInstance().getContext());
			return TextUtils.isEmpty(name) ? "" : name;
		}
	}

	public String getUdid() {
		if (XhhdFuseSDK.getInstance().getContext() == null) {
			return "";
		} else {
			String name = PhoneInfoUtil.getUDID(XhhdFuseSDK.getInstance().getContext());
			return TextUtils.isEmpty(name) ? "" : name;
		}
	}

	public String getModel() {
		if (XhhdFuseSDK.getInstance().getContext() == null) {
			return "";
		} else {
			String name = PhoneInfoUtil.getPhoneModel();
			return TextUtils.isEmpty(name) ? "" : name;
		}
	}

	public String getIP() {
		if (XhhdFuseSDK.getInstance().getContext() == null) {
			return "";
		} else {
			String name = PhoneInfoUtil.getNetIp();
			return TextUtils.isEmpty(name) ? "" : name;
		}
	}

	public String getImei() {
		String imei = "";

		if (XhhdFuseSDK.getInstance().getContext() == null) {
			return imei;
		} else {
			imei = PhoneInfoUtil.getIMEI(XhhdFuseSDK.getInstance().getContext());

			return TextUtils.isEmpty(imei) ? "" : imei;

		}
	}

	public String getMac() {
		if (XhhdFuseSDK.getInstance().getContext() == null) {
			return "";
		} else {
			String name = PhoneInfoUtil.getMAC(XhhdFuseSDK.getInstance().getContext());
			return TextUtils.isEmpty(name) ? "" : name;
		}
	}

	public String getAppID() {
		String appId = "";
		// developInfo wins when it has XHHD_APPID; otherwise xianyu_gameid is used, which stays
		// null if initData never supplied it.
		if (developInfo != null && developInfo.contains("XHHD_APPID")) {
			XHHDLogger.getInstance().log(4086, 3, "XHHD_APPID: " + developInfo.getString("XHHD_APPID"));

			appId = developInfo.getString("XHHD_APPID");
		} else {
			appId = xianyu_gameid;
		}
		return appId;
	}

	public String getAppKey() {
		String appKey = "";
		if (developInfo != null && developInfo.contains("XHHD_APPKEY")) {
			// Only a masked value is logged, never the key itself.
			XHHDLogger.getInstance().log(4086, 3,
					"XHHD_APPKEY: ***");
			appKey = developInfo.getString("XHHD_APPKEY");
		} else {
			appKey = xianyu_clientkey;
		}
		return appKey;
	}

	public String getchannelSYID() {

		if (XhhdFuseSDK.getInstance().getApplication() == null) {
			return "";
		} else {
			try {
				// With xy_channel_type 1, shared preferences are read again on every call; an
				// empty result falls through to the chain below.
				if (developInfo != null && developInfo.getInt("xy_channel_type") == 1) {
					channelSYID = XHHDSharedPreferencess.getSharedPreferences(
							XhhdFuseSDK.getInstance().getApplication(), "channeliqdpvsdfwe", "");
				}

				// Fallback order: the logic channel with prefix xyuchannel_, then
				// SDKTools.getChannelS, then xy_channelSYID from developInfo, then xianyu_channel.
				// Each step runs only when the one before it gave an empty value.
				if (TextUtils.isEmpty(channelSYID)) {

					channelSYID = SDKTools.getLogicChannel(XhhdFuseSDK.getInstance().getApplication(),
							LOGIC_CHANNEL_PREFIX);
					if (TextUtils.isEmpty(channelSYID)) {

						channelSYID = SDKTools.getChannelS(XhhdFuseSDK.getInstance().getApplication());
						if (TextUtils.isEmpty(channelSYID)) {

							if (developInfo != null && developInfo.contains("xy_channelSYID")) {
								channelSYID = developInfo.getString("xy_channelSYID");
							} else {
								channelSYID = xianyu_channel;
							}
						}
					}

				}

			} catch (Exception e) {
				// A failure keeps whatever channelSYID had reached by then, and the line below
				// still returns it as a string that is never null.
				e.printStackTrace();
			}
			return TextUtils.isEmpty(channelSYID) ? "" : channelSYID;
		}
	}

	/**
	 * Kept between calls. Once it is non-empty, later calls skip the whole chain and return the
	 * value they already have, unless xy_channel_type is 1.
	 */
	private String channelSYID;

	public String getActivationTips() {
		String activationTips = "";
		if (developInfo != null && developInfo.contains("activation_tips")) {
			XHHDLogger.getInstance().log(4086, 3,
					"activation_tips: " + developInfo.getString("activation_tips"));
			activationTips = developInfo.getString("activation_tips");
		}
		return activationTips;
	}

	/**
	 * 获取登录的URL
	 */
	public String getAuthURL() {
		String authURL = getDomainURL() + "/merge/login";
		
		XHHDLogger.getInstance().log(4086, 1, "---getAuthURL():" + authURL);

		return authURL;
	}

	public String getInitURL() {
		return getDomainURL() + "/init/sdk/init";
	}

	public String getOrderURL() {
		return getDomainURL() + "/merge/order";
	}

	public String getStatusURL() {
		return getDomainURL() + "/merge/status";
	}
	
	public String getQueryLimitURL() {
		return getDomainURL() + "/merge/amount";
	}

	public String getQuickURL() {
		return getDomainURL() + "/ucenter/reg/random";
	}

	/**
	 * 获取域名URL
	 */
	public String getDomainURL() {
		// Default domain, replaced whenever developInfo has XHHD_AUTH_URL. That value is used as
		// given, so a trailing slash in it would give a double slash in every endpoint, for
		// example "…//merge/amount".
		String domainURL = "https://sdk.gameservice.example";
		if (developInfo != null && developInfo.contains("XHHD_AUTH_URL")) {
			XHHDLogger.getInstance().log(4086, 3, "XHHD_AUTH_URL: " + developInfo.getString("XHHD_AUTH_URL"));
			domainURL = developInfo.getString("XHHD_AUTH_URL");
		}
	
		return domainURL;
	}

}
