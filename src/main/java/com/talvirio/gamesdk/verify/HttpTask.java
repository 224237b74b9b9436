/*
 * Posts a signed request to a caller-given URL and reports the outcome through an HttpBackAdapter.
 * onPreExecute fills in a missing map, signals start and creates the HTTP helper. doInBackground
 * adds the common channel and device fields plus a signature made with xianyu_clientkey, then
 * posts. onPostExecute sorts the reply into success, failure or exception callbacks, then calls
 * onHttpFinish.
 */
package com.talvirio.gamesdk.verify;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvirio.gamesdk.facilitators.HttpBackAdapter;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.EncryptUtils;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<String, String, String> {

    private XYHttpsnc mXYHttpsnc;
    private String url;
    /**
     * The caller's map is filled in place with the common fields and the sign; null is replaced by
     * a new map in onPreExecute.
     */
    private Map<String, String> params;
    private HttpBackAdapter listener;

    public HttpTask(String url, Map<String, String> params, HttpBackAdapter listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null == params) {
            params = new HashMap<String, String>();
        }
        if (null != listener) {
            listener.onHttpStart();
        }

        // Created per run rather than in the constructor, and cleared again in onPostExecute.
        mXYHttpsnc = new XYHttpsnc();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays null if the post throws, which onPostExecute reports as failure code "-1".
        String result = null;
        try {
            // These puts overwrite any caller values under the same keys.
            params.put("cid", DataCenter.getInstance().xianyu_cid);
            params.put("gameId",DataCenter.getInstance().xianyu_gameid);
            params.put("type", "0");
            params.put("channel", DataCenter.getInstance().xianyu_channel);
            params.put("imei", StringUtil.getStringParameter(DataCenter.getInstance().getImei()));
            params.put("mac", StringUtil.getStringParameter(DataCenter.getInstance().getMac()));
            params.put("model", StringUtil.getStringParameter(DataCenter.getInstance().getModel()));
            params.put("udid", StringUtil.getStringParameter(DataCenter.getInstance().getUdid()));
            params.put("version", StringUtil.getStringParameter(DataCenter.getInstance().getVersion()));

            // Signed over all entries present now, caller parameters included; "sign" is added
            // afterwards, so it is not part of its own input.
            String sign = EncryptUtils.getParamsSign(params, DataCenter.getInstance().xianyu_clientkey);
            params.put("sign", sign);
            result = mXYHttpsnc.httpPost(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Covers both a failed post (null) and an empty body.
            if (TextUtils.isEmpty(result)) {
                XHHDLogger.getInstance().e("服务器异常");
                if (null != listener) {
                    listener.onHttpFailure("-1", "服务器异常");
                }
            } else {
                JSONObject json = new JSONObject(result);
                String code = json.optString("code");
                // The code is compared as a string; a JSON number 1 also reads as "1" through
                // optString.
                if (TextUtils.equals(code, "1")) {
                    if (null != listener) {
                        listener.onHttpSuccess(json);
                    }
                } else {
                    String msg = json.optString("msg");
                    // Falls back to the generic text when the server sends no msg.
                    if (TextUtils.isEmpty(msg)) {
                        msg = "服务器异常";
                    }
                    if (null != listener) {
                        listener.onHttpFailure(code, msg);
                    }
                }
            }
        } catch (Exception e) {
            // A body that is not valid JSON ends up here, so it gets onHttpException rather than
            // onHttpFailure.
            e.printStackTrace();
            if (null != listener) {
                listener.onHttpException("json解协出错");
            }
        } finally {
            mXYHttpsnc = null;
        }

        // Called after whichever outcome callback ran, the exception path included.
        if (null != listener) {
            listener.onHttpFinish();
        }
    }
}
