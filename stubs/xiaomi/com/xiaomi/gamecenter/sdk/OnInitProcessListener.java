/*
 * Stand-in for the channel platform's SDK (sign-in and billing service): the init listener, told
 * the init result (with the permissions still missing) and then the end of the platform splash.
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> permissions, int result);

    void onMiSplashEnd();
}
