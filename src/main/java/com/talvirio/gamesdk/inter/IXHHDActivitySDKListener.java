/*
 * What the game hears from the SDK: init and status codes, the verified login (uid and token),
 * account switch, logout, and the answer to the quit prompt.
 */
package com.talvirio.gamesdk.inter;

public interface IXHHDActivitySDKListener {

    void onResult(int code, String msg);

    void onVerifyResult(String uid, String token);

    void onSwitchAccount();

    void onSwitchAccount(String json);

    void onLogout();

    void onSureQuitResult();

    void onCancelQuitResult();
}
