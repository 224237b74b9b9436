/*
 * Stand-in for the channel platform's SDK (sign-in and billing service): the exit prompt listener
 * (the platform's own spelling). Code 10001 means the player confirmed the exit.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
