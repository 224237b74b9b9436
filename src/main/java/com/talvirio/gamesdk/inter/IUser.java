/*
 * A user plugin (plugin type 1): the account operations a channel can take over from the SDK.
 */
package com.talvirio.gamesdk.inter;

import com.talvirio.gamesdk.bean.UserExtraData;

public interface IUser {

    boolean isSupportMethod(String methodName);

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void exitGameOnExit();

    void submitExtraData(UserExtraData data);

    void exit();
}
