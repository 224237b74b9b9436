/*
 * Base of a channel's user plugin: every IUser operation with an empty body, and the names of the
 * operations channel adapters take over (channelSupportedMethods, read by their isSupportMethod).
 */
package com.talvirio.gamesdk;

import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.inter.IUser;

public abstract class XHHDUserAdapter implements IUser {

    /**
     * MethodName names of the account operations a channel adapter implements.
     */
    protected String[] channelSupportedMethods = {"login", "switchLogin", "logout", "submitExtraData", "exit"};

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exitGameOnExit() {
    }

    @Override
    public void submitExtraData(UserExtraData data) {
    }

    @Override
    public void exit() {
    }
}
