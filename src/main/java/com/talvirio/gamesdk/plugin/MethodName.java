/*
 * Names of the account operations a user plugin may support (asked through
 * XhhdFuseSDK.isUserSupport) and, in Pay, of the pay plugin's operations (isPaySupport). A
 * plugin's isSupportMethod receives the constant's name.
 */
package com.talvirio.gamesdk.plugin;

public enum MethodName {
    login,
    switchLogin,
    showAccountCenter,
    logout,
    exitGameOnExit,
    exit;

    public enum Pay {
        pay
    }
}
