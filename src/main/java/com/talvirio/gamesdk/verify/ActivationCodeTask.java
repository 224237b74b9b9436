/*
 * Background task that sends an activation code to the portal endpoint and reports the server's
 * code and msg to an IActivationCodeCallback on the main thread. doInBackground builds the
 * parameters and signs them with MD5 over the key-sorted pairs plus the secret key. It sends the
 * signing fields as headers and only, cid and code as a JSON body. onPostExecute turns an empty or
 * missing reply into code -1.
 */
package com.talvirio.gamesdk.verify;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.inter.IActivationCodeCallback;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.EncryptUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ActivationCodeTask extends AsyncTask<String, String, String> {

    private String appid;
    private String key;
    private String code;
    private XYHttpsnc mXYHttpsnc;
    private IActivationCodeCallback listenter;

    public ActivationCodeTask(String code, IActivationCodeCallback listenter) {
        // The key is appended to the signed string but is never sent in headers or body.
        this.key = "YOUR_SIGN_KEY";
        this.appid = "YOUR_APP_ID";
        XHHDLogger.getInstance().i("ActivationCodeTask 激活码code：" + code);
        this.code = code;
        this.listenter = listenter;
        mXYHttpsnc = new XYHttpsnc();
    }

    @Override
    protected String doInBackground(String... strings) {
        String result = null;
        try {
            Map<String, String> pa = new HashMap<>();
            pa.put("appid", appid);
            pa.put("timestamp", String.valueOf(System.currentTimeMillis()));
            pa.put("tranCode", "ac10001");

            pa.put("only", XhhdFuseSDK.getInstance().getSDKUserID());
            pa.put("cid", XhhdFuseSDK.getInstance().getCurrChannel() + "");
            pa.put("code", code);

            pa.put("signType", "MD5");

            // TreeMap orders keys in natural String order: appid, cid, code, only, signType,
            // timestamp, tranCode. The signature depends on this order.
            TreeMap<String, String> treeMap = new TreeMap<>(pa);

            StringBuilder sb = new StringBuilder();
            for (String tkey : treeMap.keySet()) {
                // A null parameter value makes toString throw; the catch leaves result null, which
                // onPostExecute reports as -1.
                String value = treeMap.get(tkey).toString();
                sb.append(tkey).append("=").append(value).append("&");
            }

            XHHDLogger.getInstance().d(sb.toString().substring(0, sb.toString().length() - 1));
            // The trailing '&' is dropped before the key is appended, e.g.
            // appid=A&...&tranCode=ac10001 followed directly by the key, and that string is
            // hashed.
            String sign = EncryptUtils.md5(sb.toString().substring(0, sb.toString().length() - 1) + key);
            XHHDLogger.getInstance().d("md5: " + sign);


            Map<String, String> headers = new HashMap<>();
            headers.put("appid", treeMap.get("appid"));
            headers.put("timestamp", treeMap.get("timestamp"));
            headers.put("tranCode", treeMap.get("tranCode"));
            headers.put("signType", "MD5");
            headers.put("sign", sign);

            JSONObject json = new JSONObject();
            json.put("only", treeMap.get("only"));
            json.put("cid", treeMap.get("cid"));
            json.put("code", treeMap.get("code"));

            // The body omits appid, timestamp, tranCode and signType; those travel only in
            // headers.
            result = mXYHttpsnc.onPostJson(DataCenter.getInstance().getDomainURL() + "/app/portal", json.toString(), headers);
            XHHDLogger.getInstance().d("激活码: " + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is released after the single request; an AsyncTask instance can run only
            // once.
            mXYHttpsnc = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String s) {

        try {
            // Both a null reply (from an exception) and an empty reply take this branch.
            if (TextUtils.isEmpty(s)) {
                XHHDLogger.getInstance().d("激活码: 服务器出错！");
                if (listenter != null) {
                    listenter.onAuthResult("-1", "服务器出错！");
                }
            } else {
                JSONObject json = new JSONObject(s);
                // optString returns an empty string for absent fields, so the callback always gets
                // non-null values.
                String code = json.optString("code");
                String msg = json.optString("msg");
                if (listenter != null) {
                    listenter.onAuthResult(code, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
