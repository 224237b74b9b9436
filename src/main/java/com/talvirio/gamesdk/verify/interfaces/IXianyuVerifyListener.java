/*
 * Told about the SDK's login verification (the verified token or a failed login) and about the
 * float view being shown or hidden.
 */
package com.talvirio.gamesdk.verify.interfaces;

import com.talvirio.gamesdk.verify.UserToken;

public interface IXianyuVerifyListener {

    void onVerifyAthResult(UserToken userToken);

    void onVerifyAthCancel();

    void showFloatView();

    void hideFloatView();
}
