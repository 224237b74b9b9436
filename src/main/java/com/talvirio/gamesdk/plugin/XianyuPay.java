/*
 * Routes a game payment request to order creation, first passing it through real-name verification
 * and a charge-limit check when the SDK's init data asks for them. pay() picks the route: if
 * XhhdFuseSDK reports no pay support it goes straight to order creation, otherwise it checks init
 * info, runs doPayTask(info, data), then doVerifiedPay, then doPayTask(data). Order creation runs
 * an OrderTask that calls back into onPay, which hands the parameters to the pay plugin. init()
 * must run first so that payPlugin is loaded. The instance also holds xyOrderNo through its
 * accessors.
 */
package com.talvirio.gamesdk.plugin;

import android.widget.Toast;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.InitalizeBean;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.constants.XhhdType;
import com.talvirio.gamesdk.inter.IPay;
import com.talvirio.gamesdk.inter.IVerifiedCallback;
import com.talvirio.gamesdk.inter.IVerifiedListener;
import com.talvirio.gamesdk.inter.IXhhdListener;
import com.talvirio.gamesdk.pay.OrderTask;
import com.talvirio.gamesdk.pay.QueryLimitTask;
import com.talvirio.gamesdk.utils.PluginFactory;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.verify.UserToken;

import java.util.concurrent.Executors;

public class XianyuPay implements OrderTask.OnPay {
	private static XianyuPay instance;
	private IPay payPlugin;
	
	/**
	 * Only stored and returned through the accessors below; nothing else in this class reads it.
	 */
	private String xyOrderNo;

	public void setXyOrderNo(String xyOrderNo) {
		this.xyOrderNo = xyOrderNo;
	}
	
	public String getXyOrderNo() {
		return xyOrderNo;
	}

	/**
	 * Lazily creates the single instance, checking null again inside the class lock so two racing
	 * first calls still build only one object.
	 */
	public static XianyuPay getInstance() {
		if (instance == null) {
			synchronized (XianyuPay.class) {
				if (instance == null) {
					instance = new XianyuPay();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Builds a new OrderTask and a new cached thread pool on every call, and registers this object
	 * as its OnPay so the task's result reaches onPay. A failure while starting the task is only
	 * logged, so the caller never sees it.
	 */
	private void executePayTast(XHHDPayParams xhhdPayParams) {
		OrderTask orderTasks = new OrderTask();
		try {
			XHHDLogger.getInstance().log(4086,
					3, "-----------XianyuPay pay()-----------");
			orderTasks.setOnPays(this);
			orderTasks.executeOnExecutor(Executors.newCachedThreadPool(),
					xhhdPayParams);
		} catch (Exception e) {
			XHHDLogger.getInstance().log(4086,
					4, "# " + e.toString());
		}
	}

	/**
	 * 默认支付方式的实现
	 */
	public void init() {
		// PluginFactory may return null here, and then isSupport() answers false and pay() stops
		// at its null check.
		payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
	}

	/***
	 * 是否支持该方法
	 *
	 * @param method 方法名
	 * @return 支持则返回true ，反之false.
	 */
	public boolean isSupport(MethodName.Pay method) {
		// Before init() or after a failed plugin load this answers false; otherwise the plugin
		// decides from the enum constant's string form.
		boolean isSupport = true;
		if (payPlugin == null) {
			isSupport = false;
		} else {
			XHHDLogger.getInstance().d("XianyuPay method :" + method);
			isSupport = payPlugin.isSupportMethod(method.toString());
		}
		return isSupport;
	}

	public void pay(XHHDPayParams data) {
		if (data == null) {
			XHHDLogger.getInstance().d("----------XHHDPayParams 为空----------");
			return;
		}
		XHHDLogger.getInstance().d("XianyuPay is :"+XhhdFuseSDK.getInstance().isPaySupport(MethodName.Pay.pay));
		// Without pay support the request goes straight to order creation, skipping the token
		// check and every verification step below.
		if (!XhhdFuseSDK.getInstance().isPaySupport(MethodName.Pay.pay)) {
			XHHDLogger.getInstance().d("-----------user pay()-----------");
			XHHDLogger.getInstance().log(4086,
					3, "-----------XianyuPay pay()-----------");
			getOrderID(data);
			return;
		}
		if (payPlugin == null) {
			XHHDLogger.getInstance().d("-----------this.payPlugin == null -----------");
			return;
		}
		XHHDLogger.getInstance().d("-----------user pay()-----------");
		try {
			// Init info is needed for the verification status; without it the request skips
			// verification and goes directly to the login-token check.
			InitalizeBean info = XhhdFuseSDK.getInstance().getInitalizeBean();
			if (info != null) {
				doPayTask(info, data);
			} else {
				doPayTask(data);
				XHHDLogger.getInstance().e("初始化失败，支付前无法获取实名信息");
			}
		} catch (Exception e) {
			XHHDLogger.getInstance().e("error: " + e.toString());
		}
	}

	/**
	 * 支付action
	 * 1.强制支付前进行实名认证
	 * 2.设置强制实名后进行是否限制判断
	 * 3.支付
	 *
	 * @param info 初始化信息
	 * @param data 支付数据
	 */
	private void doPayTask(InitalizeBean info, final XHHDPayParams data) {
		// For the three statuses checked below the host's verified listener runs first; success
		// and already-verified continue to doVerifiedPay, and so does cancel except under
		// FORCE_PAY_VERIFY, where it ends the request. With no listener, or any other status, the
		// request continues at once.
		final int verifiedStatus = info.getVerifiedStatus();
		if (verifiedStatus == XhhdType.VerifyStatus.FORCE_PAY_VERIFY.getValue()
				|| verifiedStatus == XhhdType.VerifyStatus.PAY_VERIFY.getValue()
				|| verifiedStatus == XhhdType.VerifyStatus.LOGIN_PAY_VERIFY.getValue()) {

			IVerifiedListener iVerifiedListener = XhhdFuseSDK.getInstance().getIVerifiedListener();
			if (iVerifiedListener != null) {
				iVerifiedListener.doXianyuVerified(info.getVerifiedStatus(),
						new IVerifiedCallback() {

					@Override
					public void onSuccess() {
						XHHDLogger.getInstance().log(0,
								1, "实名成功，进行支付");
						doVerifiedPay(verifiedStatus, data);
					}

					@Override
					public void onCancel() {
						if (verifiedStatus == XhhdType.VerifyStatus.FORCE_PAY_VERIFY.getValue()) {
							return;
						}
						XHHDLogger.getInstance().log(0, 1, "PAY_VERIFY，LOGIN_PAY_VERIFY取消实名，进行支付");
						doVerifiedPay(verifiedStatus, data);
					}

					@Override
					public void isVerified() {
						XHHDLogger.getInstance().log(0, 1, "当前为已实名状态，直接支付");
						doVerifiedPay(verifiedStatus, data);
					}
				});
			} else {
				doVerifiedPay(verifiedStatus, data);
			}
		} else {
			doVerifiedPay(verifiedStatus, data);
		}
	}

	/**
	 * 强制实名后进行是否限充判断
	 *
	 * @param verifiedStatus 实名状态
	 * @param data           支付数据
	 */
	private void doVerifiedPay(int verifiedStatus, final XHHDPayParams data) {
		// Only MUST_VERIFY triggers the limit query. That status is not among the three handled by
		// the listener, so it goes straight from doPayTask(info, data) to this check. A failed
		// query stops the payment and shows its message.
		if (verifiedStatus == XhhdType.VerifyStatus.MUST_VERIFY.getValue()) {
			QueryLimitTask queryLimitTask = new QueryLimitTask();
			queryLimitTask.queryLimit(data, new IXhhdListener() {

				@Override
				public void onSuccess(String msg) {
					doPayTask(data);
				}

				@Override
				public void onFailure(String code, final String msg) {
					// The toast is posted to the main thread so it is shown from the UI thread
					// whatever thread delivers the failure.
					XhhdFuseSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(XhhdFuseSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		} else {
			doPayTask(data);
		}
	}

	/**
	 * 真正支付操作
	 *
	 * @param data
	 */
	private void doPayTask(XHHDPayParams data) {
		try {
			UserToken token = XhhdFuseSDK.getInstance().getUToken();
			// Orders are created only for a logged-in user with a successful token; a null token,
			// a failed token or null data ends the request after logging.
			if (token == null || !token.isSuc() || data == null) {
				XHHDLogger.getInstance().log(4086,
						3, "The user now not logined. the token is null");
				XHHDLogger.getInstance().e("The user now not logined. the token is null");
				return;
			}
			getOrderID(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付插件可用时直接下单，否则提示toastStr
	 *
	 * @param toastStr 提示内容
	 * @param data     支付数据
	 */
	public void onCallback(String toastStr, XHHDPayParams data) {
		// Public entry that places the order only when the pay plugin is loaded; otherwise it
		// shows toastStr in a long toast, where a null toastStr appears as the text "null".
		XHHDLogger.getInstance().d("XianyuPay is :"+XhhdFuseSDK.getInstance().isPaySupport(MethodName.Pay.pay));
		if (payPlugin == null) {
			XHHDLogger.getInstance().d("-----------this.payPlugin == null -----------");
			Toast.makeText(XhhdFuseSDK.getInstance().getContext(), "" + toastStr, Toast.LENGTH_LONG).show();
		} else {
			XHHDLogger.getInstance().d("-----------user pay()-----------");
			XHHDLogger.getInstance().log(4086, 3, "-----------XianyuPay pay()-----------");
			try {
				getOrderID(data);
			} catch (Exception e) {
				XHHDLogger.getInstance().e("error: " + e.toString());
			}
		}
	}

	private void getOrderID(XHHDPayParams data) {
		executePayTast(data);
	}

	@Override
	public void onPay(XHHDPayParams xhhdPayParams) {
		payPlugin.pay(xhhdPayParams);
	}
}
