/*
 * Asks the server whether a payment amount is allowed. queryLimit builds a parameter map from the
 * pay params, DataCenter and device data, signs it with the app key, then posts it on a new thread
 * to the amount URL. parseLimitInfo turns the JSON reply into one listener callback, and that
 * callback runs on the background thread.
 */
package com.talvirio.gamesdk.pay;

import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.inter.IXhhdListener;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.EncryptUtils;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.phone.PhoneInfoUtil;
import com.talvirio.gamesdk.verify.XYHttpsnc;

import java.util.HashMap;

import org.json.JSONObject;

public class QueryLimitTask {

    private XYHttpsnc mXYHttpsnc = new XYHttpsnc();
    
    private static final String ERROR = "000";
    /**
     * Public so callers can compare it with the code given to onFailure, which is the server's
     * code turned into a string.
     */
    public static final String REACH_LIMIT = "1015";

    public void queryLimit(final XHHDPayParams data, final IXhhdListener listener) {

	final HashMap<String, String> params = new HashMap<String, String>();

	params.put("money", data.getMoney());
	params.put("xyid", DataCenter.getInstance().getUid());
	params.put("method", "");
	params.put("extension", data.getExtension());
	params.put("cid", XhhdFuseSDK.getInstance().getCurrChannel() + "");
	params.put("gameId", DataCenter.getInstance().getAppID());
	params.put("channel", StringUtil.getStringParameter(DataCenter.getInstance().getchannelSYID()));
	params.put("type", "0");
	params.put("mac", StringUtil.getStringParameter(DataCenter.getInstance().getMac()));
	params.put("model", StringUtil.getStringParameter(PhoneInfoUtil.getPhoneModel()));
	params.put("udid", StringUtil.getStringParameter(DataCenter.getInstance().getUdid()));
	params.put("version", StringUtil.getStringParameter(DataCenter.getInstance().getVersion()));
	params.put("imei", StringUtil.getStringParameter(DataCenter.getInstance().getImei()));

	// The sign is added last, so getParamsSign sees every other entry, including the empty method;
	// an entry put after this line would not be part of what is signed.
	params.put("sign", EncryptUtils.getParamsSign(params, DataCenter.getInstance().getAppKey()));

	new Thread(new Runnable() {

	    @Override
	    public void run() {
		String result = mXYHttpsnc.httpPostJson(DataCenter.getInstance().getQueryLimitURL(), params);
		parseLimitInfo(result, listener);
	    }

	}).start();

    }

    private void parseLimitInfo(String result, IXhhdListener listener) {
	try {

	    if (TextUtils.isEmpty(result)) {
		listener.onFailure(ERROR, "网络异常，请稍后再试");
		XHHDLogger.getInstance().log(4086, 4, "服务器响应为空");
		return;
	    }

	    // A reply that is not valid JSON throws here, and the catch gives the listener onFailure.
	    JSONObject jsonObj = new JSONObject(result);
	    // A missing code reads as 0, which is not 1, so the listener gets onFailure("0", msg).
	    int state = jsonObj.optInt("code");
	    String msg = jsonObj.optString("msg");

	    if (state != 1) {

		listener.onFailure(String.valueOf(state), msg);
		XHHDLogger.getInstance().log(4086, 3,
			"---->>>>>>>>get order failed. the state is :" + state + ";   msg : " + msg);

	    } else {

		listener.onSuccess(msg);

	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    listener.onFailure(ERROR, "服务器异常");

	} finally {

	    mXYHttpsnc = null;
	}

    }

}
