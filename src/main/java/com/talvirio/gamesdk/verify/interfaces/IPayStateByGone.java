/*
 * Told whether the last order was paid, with the pay params saved when it was placed.
 */
package com.talvirio.gamesdk.verify.interfaces;

import com.talvirio.gamesdk.bean.XHHDPayParams;

public interface IPayStateByGone {

    void getPayResultBySuc(XHHDPayParams params);

    void getPayResultByFailed(XHHDPayParams params);
}
