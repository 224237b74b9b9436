/*
 * User-facing channel adapter that starts the Xiaomi SDK singleton when it is constructed and then
 * sends every account operation to that singleton.
 */
package com.xiaomi.sdk;

import android.app.Activity;

import com.talvirio.gamesdk.XHHDUserAdapter;
import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.utils.Arrays;

public class XhhdXiaomiUser extends XHHDUserAdapter {


    public XhhdXiaomiUser(Activity activity) {
        // Creating this adapter is what passes the fuse SDK's parameters to the singleton's
        // initSDK, and the activity argument is ignored.
        XhhdXiaomiSDK.getInstance().initSDK(XhhdFuseSDK.getInstance().getSDKParams());
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Support is decided by membership in the inherited channelSupportedMethods array.
        return Arrays.contain(channelSupportedMethods, methodName);
    }

    @Override
    public void login() {
        XhhdXiaomiSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        XhhdXiaomiSDK.getInstance().switchLogin();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        XhhdXiaomiSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void exit() {
        XhhdXiaomiSDK.getInstance().exitSDK();
    }

    @Override
    public void logout() {
        XhhdXiaomiSDK.getInstance().logout();
    }

}
