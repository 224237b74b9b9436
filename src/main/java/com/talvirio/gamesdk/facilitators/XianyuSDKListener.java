/*
 * The listener a game passes to XhhdFuseSDK.init: every SDK result with an empty body, plus the
 * init outcome (onInitBack). Games override the callbacks they need.
 */
package com.talvirio.gamesdk.facilitators;

import com.talvirio.gamesdk.inter.IXHHDActivitySDKListener;

public abstract class XianyuSDKListener implements IXHHDActivitySDKListener {

    public void onInitBack(boolean result) {
    }

    @Override
    public void onResult(int code, String msg) {
    }

    @Override
    public void onVerifyResult(String uid, String token) {
    }

    @Override
    public void onSwitchAccount() {
    }

    @Override
    public void onSwitchAccount(String json) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onSureQuitResult() {
    }

    @Override
    public void onCancelQuitResult() {
    }
}
