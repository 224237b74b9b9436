/*
 * Payment channel adapter that claims every method as supported and passes each pay request to the
 * shared Xiaomi SDK singleton.
 */
package com.xiaomi.sdk;

import android.app.Activity;

import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.inter.IPay;

public class XhhdXiaomiPay implements IPay {
    public XhhdXiaomiPay(Activity context) {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void pay(XHHDPayParams params) {
        XhhdXiaomiSDK.getInstance().pay(params);
    }
}
