/*
 * Holds one eagerly created instance whose only job is to start an XianyuPayVerify task, with
 * argument 1, on a new cached thread pool, and only when the SDK has registered pay-state
 * listeners; any exception is only logged.
 */
package com.talvirio.gamesdk.pay;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.verify.XianyuPayVerify;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;

import java.util.List;
import java.util.concurrent.Executors;

public class PayOrderTast {

    private static PayOrderTast instance;
    
    
    static {
	if (instance == null) {
	    instance = new PayOrderTast();
	}
    }
    
    private PayOrderTast() {
    }
    
    public static PayOrderTast getInstance() {
	return instance;
    }
    
    @SuppressWarnings("unchecked")
    public void getIPayStateCallback() {
	try {
	    List<IPayStateByGone> callback = XhhdFuseSDK.getInstance().getPayState();
	    // A null or empty listener list means nobody awaits the result, so no task starts.
	    if (callback == null || callback.size() ==0) {
		return;
	    }
	    XianyuPayVerify mVerify = new XianyuPayVerify();
	    mVerify.executeOnExecutor(Executors.newCachedThreadPool(), 1);
	} catch (Exception e) {
	    XHHDLogger.getInstance().e(e.toString());
	}
    }
    
    
}
