/*
 * Routes payment requests to XianyuDu_Zzz through a lazily created singleton. initPay(info, type)
 * passes info on as the URL that opens the payment web page.
 */
package com.talvirio.gamesdk.plugin.rabbit;

import com.talvirio.gamesdk.plugin.snake.XianyuDu_Zzz;

/**
 * @desc 兔子平台支付控制
 */
@Deprecated
public class XianyuDuPay_Papa {
	
	private static XianyuDuPay_Papa instance;
	
	private XianyuDuPay_Papa(){
		
	}
	
	public synchronized static XianyuDuPay_Papa getInstance(){
		if(instance == null){
			instance = new XianyuDuPay_Papa();
		}
		return instance;
	}
	
	public void initPay(){
	}
	
	public void initPay(String info, int type){

		XianyuDu_Zzz.getInstance().payByMSDKForMyself(info,type);
	}
	
	private void goToPay(final String info, final int type){
	}

}
