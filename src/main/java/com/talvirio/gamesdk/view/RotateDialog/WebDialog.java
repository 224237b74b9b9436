/*
 * Shows a payment web page in a fullscreen dialog and hands payment steps to other apps.
 * newInstance stores the SDK activity and the URL in static fields, which onCreateView and
 * onViewCreated read when the view is built. The WebViewClient sends payment-app and intent-style
 * URLs out as intents and loads all others inside the view with a Referer header, while a progress
 * dialog covers page loads. Page script talks back through a bridge object that can close the
 * dialog, remember a URL to load after an external app opens, and report pay results to registered
 * listeners.
 */
package com.talvirio.gamesdk.view.RotateDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.pay.PayOrderTast;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.ResourceUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.phone.DeviceUtils;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.gamesdk.view.BaseFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebDialog extends BaseFullscreenCustomRotateDialog {
	private WebView webView;
	private static Activity context;
	private BaseFunction baseFunction;
	private static String mLoadUrl;
	private String fulfillurl;


	/**
	 * Sets the static context and URL that view creation reads later; the dialog instance itself
	 * carries no arguments.
	 */
	public static WebDialog newInstance(String loadUrl) {
		context = XhhdFuseSDK.getInstance().getContext();
		mLoadUrl = loadUrl;
		return new WebDialog();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResourceUtils.getLayoutId(context, "xianyufuse_web_dialog"), container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView titleMain = (TextView) view.findViewById(ResourceUtils.getId(context, "xianyufuse_pay_titleBar_title_tv"));
		TextView backText = (TextView) view.findViewById(ResourceUtils.getId(context, "xianyufuse_pay_titleBar_back_tv"));
		backText.setOnClickListener(onBackClick);
		webView = (WebView) view.findViewById(ResourceUtils.getId(context, "xianyufuse_pay_webview"));
		// Settings and the client are installed before the first load so that the initial page
		// already gets them.
		initWebView();
		loadForURL(mLoadUrl);
	}
	

	public void show(Activity activity) {
		// Landscape uses three quarter turns (270 degrees); portrait uses none.
		boolean landscape = DeviceUtils.isScreenLandscape(activity);
		int rotateNum = 0;
		if(landscape){
			rotateNum = 3;
		}
		super.show(activity, rotateNum);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void dismiss() {
		// After closing, the SDK is told with result code 31. This happens on every dismissal
		// path, including the back text and the page's back2Game call.
		super.dismiss();
		PayOrderTast.getInstance().getIPayStateCallback();
		XhhdFuseSDK.getInstance().onResult(31, "关闭支付页面");
			
		
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		webView.getSettings().setUseWideViewPort(true);
		
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setVerticalScrollBarEnabled(false);
		
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		
		webView.getSettings().setDomStorageEnabled(true);

		// Downloads are not handled in the view: the URL is handed to the system as a view intent,
		// and a failure to start it is ignored.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		// Page script reaches the inner JavascriptInterface object under the name Javascript.
		webView.addJavascriptInterface(new JavascriptInterface(context), "Javascript");

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int density = dm.densityDpi;
		// Default zoom follows screen density: high density gets FAR, medium gets MEDIUM, and
		// anything else gets CLOSE.
		if (density == DisplayMetrics.DENSITY_HIGH) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else {
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}
		
		XHHDLogger.getInstance().log(4086, 2, "-------------new BaseFunction()--------------");
		baseFunction = new BaseFunction();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning true tells the WebView that this method handled the URL itself. Only
				// an exception in the outer block returns false, which lets the WebView load the
				// URL normally.
				boolean result = true;

				try {
					
					XHHDLogger.getInstance().i("--调起支付--url : "+ url);
					
					// Telephone and payment-app schemes are opened by external apps. If doAlipay
					// has stored a URL, that URL is then loaded into this view.
					if (url.startsWith("tel:") || url.startsWith("alipays:") || url.startsWith("upwrp:")||url.startsWith("weixin")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(url);
							intent.setData(uri);
							context.startActivity(intent);
							if (!TextUtils.isEmpty(fulfillurl)) {
								webView.loadUrl(fulfillurl.trim());
							}
							
						} catch (Exception ex) {
							// startActivity throws when no installed app handles the scheme, which
							// leads to this install prompt.
							Toast.makeText(context, "请先安装客户端App后再支付！", Toast.LENGTH_LONG).show();
						}
					}else {
						if(parseScheme(url)){
							XHHDLogger.getInstance().i("--调起支付--02, url = "+ url);
							try {
								// Intent-scheme URLs are parsed into full intents. The browsable
								// category is added and the explicit component and selector are
								// cleared, so the system resolves the target from the intent's
								// action and data.
								Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								context.startActivity(intent);
								return true;
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Not an app scheme (or launching it failed): load it in the WebView with a Referer header
						XHHDLogger.getInstance().e("-跑这里来-调起支付--, url = "+ url);
						
						// The page is loaded with a Referer header set to the SDK's domain URL.
						Map<String, String> extraHeaders = new HashMap<String, String>();
			            extraHeaders.put("Referer",
			                    DataCenter.getInstance().getDomainURL());
			            view.loadUrl(url, extraHeaders);
						result = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}

				return result;
			}
			
			public boolean parseScheme(String url) {
				// Matches URLs containing platformapi/startapp, or containing both words apart on
				// any API level above FROYO.
				if(url.contains("platformapi/startapp")){
					return true;
				}else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO&&url.contains("platformapi")&&url.contains("startapp")){
					return true;
				}

				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					XHHDLogger.getInstance().log(4086, 2, "-------------onPageFinished()--------------" + baseFunction);
					// Hides the progress dialog shown in onPageStarted; exceptions are only
					// printed so that page loading carries on.
					baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				try {
					super.onPageStarted(view, url, favicon);
					XHHDLogger.getInstance().log(4086, 2, "-------------onPageStarted()--------------" + baseFunction);
					
					baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "努力加载中…");
					// The timer hides the progress dialog after 6 seconds (6*1000 ms) even if
					// onPageFinished never arrives, then cancels itself so that its thread ends.
					Timer timer=new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							XHHDLogger.getInstance().log(4086, 2, "baseFunction进度框在定时器作用下进行隐藏");
							baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
							timer.cancel();
						}
					}, 6*1000);
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}
	
	private void loadForURL(String url) {
		webView.loadUrl(url);
	}
	
	/**
	 * The back text closes the dialog through dismiss, so the SDK result callback fires as well.
	 */
	private View.OnClickListener onBackClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			dismiss();
			
			}
	};
	
	/**
	 * Methods marked with the annotation are callable from page script. Such calls arrive off the
	 * main thread, which is why back2Game posts dismiss to the UI thread.
	 */
	private class JavascriptInterface {

		private Activity context;

		public JavascriptInterface(Activity context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void back2Game() {
			if (context != null) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		}

		
		@android.webkit.JavascriptInterface
		public void doAlipay(final String url) {
			if(context==null){
				XHHDLogger.getInstance().e("doAlipaycontext=null:");
				return;
			}
			try {
				// Only stores the URL. shouldOverrideUrlLoading loads it after it starts an
				// external payment app.
				fulfillurl = url;
				XHHDLogger.getInstance().e("doAlipay : " + fulfillurl);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@android.webkit.JavascriptInterface
		 public void payState(String payStateStr) {
		  try {
			  if(context == null){
					XHHDLogger.getInstance().e("payState context=null:");
					return;
				}
				XHHDLogger.getInstance().e("payState : " + payStateStr);
				// When there are no registered listeners, nothing is read or reported.
				List<IPayStateByGone> list = XhhdFuseSDK.getInstance().getPayState();
				if(list==null||list.size()==0){
					return;
				}
				XHHDPayParams paramsState = null;
				try {
					// Saved pay parameters are read from shared preferences. If reading fails,
					// paramsState stays null and the listeners receive null.
					paramsState = (XHHDPayParams)XHHDSharedPreferencess.getSharedPreferencesByObject(XhhdFuseSDK.getInstance()
							.getContext(), "jyxKa99");
					XHHDLogger.getInstance().i("----getPayState:"+paramsState);
				} catch (Exception e) {
					XHHDLogger.getInstance().e("---read ob---The message exception: " + e.toString());
				}
				
				
				// "1" reports success and "0" or "2" report failure to each listener; any other
				// value is ignored.
				if(TextUtils.equals(payStateStr,"0" )){
					for( IPayStateByGone goPay:list){
						goPay.getPayResultByFailed(paramsState);
					}
				}else if(TextUtils.equals(payStateStr,"1" )){
					for( IPayStateByGone goPay:list){
						goPay.getPayResultBySuc(paramsState);
					}
				}else if(TextUtils.equals(payStateStr,"2" )){
					for( IPayStateByGone goPay:list){
						goPay.getPayResultByFailed(paramsState);
					}
				}
		  } catch (Exception e) {
			e.printStackTrace();
		}
		 }	
	}
	
	
}
