/*
 * Opens the payment web page. payByMSDKForMyself(String, int) starts WebViewActivity with the URL
 * and type as extras. getInstance hands out one shared instance, which is created under a class
 * lock only on each thread's first call.
 */
package com.talvirio.gamesdk.plugin.snake;

import android.content.Intent;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.view.WebViewActivity;

@Deprecated
public class XianyuDu_Zzz {

	private static XianyuDu_Zzz instance;
	
	private XianyuDu_Zzz(){
		
	}
	
	private static final ThreadLocal perThreadInstance = new ThreadLocal();

    public static XianyuDu_Zzz getInstance(){
    	
    	if (perThreadInstance.get() == null) createInstance();   // 当前线程尚未标记时，进入同步创建流程
    	return instance;
    	
    }
    
    
    
    private static final void createInstance() {
        synchronized (XianyuDu_Zzz.class) {           // 通过 synchronized 确保不会有两个以上的线程同时创建对象
            if (instance == null) instance = new XianyuDu_Zzz();
        }
        perThreadInstance.set(perThreadInstance);        // 在 ThreadLocal 中保存一个不为 null 的值，使本线程下一次调用 getInstance 时不再进入同步
    }
	
	public void payByMSDKForMyself(XHHDPayParams data, String url){
		
	}
	
	/**
	 * The URL and type travel as extras under the keys urlMSDK and type. The new-task flag lets
	 * the start succeed from the SDK context even when that context is not an Activity.
	 */
	public void payByMSDKForMyself(String url, int type){
		Intent toPay = new Intent(XhhdFuseSDK.getInstance().getContext(), WebViewActivity.class);
		toPay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		toPay.putExtra("urlMSDK", url);
		toPay.putExtra("type", type);
		XhhdFuseSDK.getInstance().getContext().startActivity(toPay);
	}
	
	public void payByMSDKForOthers(){
		
	}
	
}
