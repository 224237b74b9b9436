/*
 * Stand-in for the channel platform's SDK (sign-in and billing service): the purchase result listener.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
