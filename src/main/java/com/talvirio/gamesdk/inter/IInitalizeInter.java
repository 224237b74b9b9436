/*
 * Receives the SDK's init configuration once the init request has succeeded.
 */
package com.talvirio.gamesdk.inter;

import com.talvirio.gamesdk.bean.InitalizeBean;

public interface IInitalizeInter {

    void onSuccess(InitalizeBean bean);
}
