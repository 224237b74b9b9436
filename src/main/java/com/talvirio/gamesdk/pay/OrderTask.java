/*
 * Places an order for a payment in the background. The parameters are built like QueryLimitTask's,
 * signed with the app key and posted to the order URL. On success the order number is kept on
 * XianyuPay and in the params, the params are saved under "jyxKa99" for the pay-state callbacks,
 * and they are handed on through OnPay when a pay plugin handles payment; without one the SDK's own
 * web pay page opens on the order's page.
 */
package com.talvirio.gamesdk.pay;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.MethodName;
import com.talvirio.gamesdk.plugin.XianyuPay;
import com.talvirio.gamesdk.utils.EncryptUtils;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.XYHttpsnc;
import com.talvirio.gamesdk.view.WebViewDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class OrderTask extends AsyncTask<XHHDPayParams, Void, String> {

    public interface OnPay {
        void onPay(XHHDPayParams xhhdPayParams);
    }

    private OnPay onPay;
    private XHHDPayParams data;
    private XYHttpsnc mXYHttpsnc = new XYHttpsnc();

    public void setOnPays(OnPay onPay) {
        this.onPay = onPay;
    }

    @Override
    protected String doInBackground(XHHDPayParams... args) {
        data = args[0];
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("money", data.getMoney());
        params.put("xyid", DataCenter.getInstance().getUid());
        params.put("extension", data.getExtension());
        params.put("cid", XhhdFuseSDK.getInstance().getCurrChannel() + "");
        params.put("gameId", DataCenter.getInstance().getAppID());
        params.put("channel", StringUtil.getStringParameter(DataCenter.getInstance().getchannelSYID()));
        params.put("type", "0");
        params.put("mac", StringUtil.getStringParameter(DataCenter.getInstance().getMac()));
        params.put("model", StringUtil.getStringParameter(DataCenter.getInstance().getModel()));
        params.put("udid", StringUtil.getStringParameter(DataCenter.getInstance().getUdid()));
        params.put("version", StringUtil.getStringParameter(DataCenter.getInstance().getVersion()));
        params.put("imei", StringUtil.getStringParameter(DataCenter.getInstance().getImei()));
        params.put("sign", EncryptUtils.getParamsSign(params, DataCenter.getInstance().getAppKey()));
        try {
            return mXYHttpsnc.httpPostJson(DataCenter.getInstance().getOrderURL(), params);
        } finally {
            mXYHttpsnc = null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                XhhdFuseSDK.getInstance().onResult(11, "网络异常，请稍后再试");
                return;
            }
            JSONObject json = new JSONObject(result);
            if (json.optInt("code") != 1) {
                XhhdFuseSDK.getInstance().onResult(11, json.optString("msg"));
                return;
            }
            JSONObject order = json.getJSONObject("data");
            String orderId = order.optString("orderId");
            data.setOrderID(orderId);
            XianyuPay.getInstance().setXyOrderNo(orderId);
            XHHDSharedPreferencess.saveSharedPreferencesByObject(XhhdFuseSDK.getInstance().getContext(), "jyxKa99", data);
            if (XhhdFuseSDK.getInstance().isPaySupport(MethodName.Pay.pay)) {
                if (onPay != null) {
                    onPay.onPay(data);
                }
            } else {
                new WebViewDialog(XhhdFuseSDK.getInstance().getContext(), order.optString("payUrl"),
                        "支付页面", WebViewDialog.OPEN_TYPE_PAY).show();
            }
        } catch (Exception e) {
            XHHDLogger.getInstance().e("order error: " + e.toString());
        }
    }
}
