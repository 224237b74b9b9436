/*
 * IXianyuVerifyListener with empty bodies, for XhhdFuseSDK.setIXianyuVerifyListener; override the
 * events needed.
 */
package com.talvirio.gamesdk.facilitators;

import com.talvirio.gamesdk.verify.UserToken;
import com.talvirio.gamesdk.verify.interfaces.IXianyuVerifyListener;

/**
 * Every method is a no-op, so a subclass that overrides only onVerifyAthResult still ignores the
 * cancel event and the float-view show and hide requests.
 */
public class XianyuVerifyAdapter implements IXianyuVerifyListener {

    @Override
    public void onVerifyAthResult(UserToken userToken) {
    }

    @Override
    public void onVerifyAthCancel() {
    }

    @Override
    public void showFloatView() {
    }

    @Override
    public void hideFloatView() {
    }
}
