/*
 * Asks the status URL whether the last order (XianyuPay's xyOrderNo) is paid, then tells each
 * registered IPayStateByGone paid or not, with the params saved under "jyxKa99" when the order was
 * placed.
 */
package com.talvirio.gamesdk.verify;

import android.os.AsyncTask;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.XianyuPay;
import com.talvirio.gamesdk.utils.EncryptUtils;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Runs the status request off the main thread and delivers the answer on it; the Integer arguments
 * are never read, so execute() needs none.
 */
public class XianyuPayVerify extends AsyncTask<Integer, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Integer... args) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", StringUtil.getStringParameter(XianyuPay.getInstance().getXyOrderNo()));
        params.put("xyid", StringUtil.getStringParameter(DataCenter.getInstance().getUid()));
        params.put("gameId", StringUtil.getStringParameter(DataCenter.getInstance().getAppID()));
        // The sign is computed from the map as it stands with the three fields, so any field meant
        // to be signed must be put in before this line.
        params.put("sign", EncryptUtils.getParamsSign(params, DataCenter.getInstance().getAppKey()));
        try {
            JSONObject json = new JSONObject(new XYHttpsnc().httpPostJson(DataCenter.getInstance().getStatusURL(), params));
            // Counts as paid only when the top-level code is 1 and data.payStatus is 1; a missing
            // code or payStatus reads as 0, while a missing data object makes getJSONObject throw,
            // which the catch reports as unpaid.
            return json.optInt("code") == 1 && json.getJSONObject("data").optInt("payStatus") == 1;
        } catch (Exception e) {
            XHHDLogger.getInstance().e("pay status error: " + e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        // With no listener list, nothing is read and no one is told.
        List<IPayStateByGone> listeners = XhhdFuseSDK.getInstance().getPayState();
        if (listeners == null) {
            return;
        }
        // The saved params are read once, on the main thread, and the same object goes to every
        // listener.
        XHHDPayParams params = (XHHDPayParams) XHHDSharedPreferencess.getSharedPreferencesByObject(XhhdFuseSDK.getInstance().getContext(), "jyxKa99");
        for (IPayStateByGone listener : listeners) {
            // The Boolean unboxes safely because doInBackground returns only true or false.
            if (paid) {
                listener.getPayResultBySuc(params);
            } else {
                listener.getPayResultByFailed(params);
            }
        }
    }
}
