/*
 * Stand-in for the channel platform's SDK (sign-in and billing service): the login result listener.
 * Code 0 means signed in, with the account; other codes carry no account.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo account);
}
