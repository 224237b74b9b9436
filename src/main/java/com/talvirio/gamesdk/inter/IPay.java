/*
 * A pay plugin (plugin type 2): pays an order the SDK has placed.
 */
package com.talvirio.gamesdk.inter;

import com.talvirio.gamesdk.bean.XHHDPayParams;

public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(XHHDPayParams params);
}
