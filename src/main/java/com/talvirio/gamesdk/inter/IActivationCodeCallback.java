/*
 * Result of an activation-code check: the server's code ("1" valid, "401", "403", "-1" ...) and
 * its message.
 */
package com.talvirio.gamesdk.inter;

public interface IActivationCodeCallback {

    void onAuthResult(String code, String msg);
}
