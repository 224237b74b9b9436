/*
 * Shows a full-screen, rotatable dialog that hosts a ProgressWebView under a title bar whose
 * button closes the dialog. newInstance stores the activity and URL in static fields that
 * onCreateView and onViewCreated read later, so it must run before the dialog's views are created.
 * The WebViewClient sends selected URL schemes to external activities and reloads every other URL
 * in place with a Referer header. A JavaScript bridge lets the page close the dialog, store a URL
 * to load after an external handoff, and report a payment state to registered listeners. When the
 * dialog is destroyed in pay mode, it sends a result to the SDK and clears the static state.
 */
package com.talvirio.gamesdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.pay.PayOrderTast;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.phone.DeviceUtils;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.gamesdk.view.RotateDialog.BaseFullscreenCustomRotateDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebPageDialog extends BaseFullscreenCustomRotateDialog {

    private String title;

    /**
     * Both statics are shared by every instance, so the most recent newInstance call wins.
     * onDestroy sets them to null, so a dialog built after a destroy needs a fresh newInstance
     * call first.
     */
    private static String mLoadUrl;
    private static Activity context;

    /**
     * Set by the page through doAlipay and loaded after a tel or app-scheme URL has been handed to
     * another app; while it is null or empty, nothing extra is loaded.
     */
    private String fulfillurl;

    private ProgressWebView pWebView;
    /**
     * No code here reassigns this field, so onDestroy takes the pay branch with the default value.
     */
    private int type = OPEN_TYPE_PAY;

    public static final int OPEN_TYPE_PAY = 10001;
    public static final int OPEN_TYPE_OTHERS = 10002;

    /**
     * The URL may be null and is passed unchanged to loadForURL in onViewCreated; the activity
     * comes from the SDK, not from the caller.
     */
    public static WebPageDialog newInstance(@Nullable String loadUrl) {
        XHHDLogger.getInstance().d("--WebPageDialog");
        context = XhhdFuseSDK.getInstance().getContext();
        mLoadUrl = loadUrl;
        return new WebPageDialog();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The web view is created before setContentViews adds it to the layout; its settings,
        // client and bridge are applied later in initWebView.
        pWebView = new ProgressWebView(context);
        return setContentViews();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Settings, client and bridge must be in place before the first load, so that the first
        // navigation goes through the custom client.
        initWebView();
        loadForURL(mLoadUrl);
    }


    /**
     * Builds a white vertical column with a 40dp title bar on top (centered title, 90dp
     * right-aligned back button) and the web view filling the rest. No code here assigns title, so
     * the fixed default text is shown.
     */
    private View setContentViews() {

        //内容
        LinearLayout layout = new LinearLayout(context.getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        //titleLayout
        FrameLayout titlelayout = new FrameLayout(context.getApplicationContext());
        LinearLayout.LayoutParams titlelayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 40));
        titlelayout.setLayoutParams(titlelayoutparams);
        titlelayout.setBackgroundColor(Color.parseColor("#ffffff"));

        //textTitle
        TextView textTitle = new TextView(context.getApplicationContext());
        if (TextUtils.isEmpty(title))
            textTitle.setText("支付页面");
        else
            textTitle.setText(title);
        textTitle.setTextSize(13);
        textTitle.setTextColor(Color.parseColor("#3c3c3c"));
        FrameLayout.LayoutParams paramstextTitle = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        paramstextTitle.gravity = Gravity.CENTER;
        textTitle.setLayoutParams(paramstextTitle);

        Button btnBack = new Button(context.getApplicationContext());
        FrameLayout.LayoutParams paramsbtnBack = new FrameLayout.LayoutParams(
                dip2px(context,90), LinearLayout.LayoutParams.MATCH_PARENT);
        paramsbtnBack.gravity = Gravity.RIGHT;
        btnBack.setText("\t返回游戏\t");
        btnBack.setTextSize(13);
        btnBack.setPadding(0, 0, 0, 0);
        btnBack.setTextColor(Color.parseColor("#a38500"));
        btnBack.setOnClickListener(onBackClick);
        // An ARGB value with alpha 00 makes the button background fully transparent, so only its
        // text shows.
        btnBack.setBackgroundColor(Color.parseColor("#00999999"));
        btnBack.setLayoutParams(paramsbtnBack);

        titlelayout.addView(textTitle);
        titlelayout.addView(btnBack);
        layout.addView(titlelayout);

        //webView
        LinearLayout.LayoutParams paramspWebView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pWebView.setLayoutParams(paramspWebView);
        layout.addView(pWebView);

        return layout;
    }


    /**
     * Back only dismisses the dialog; the payment result is reported from onDestroy when the
     * dialog is torn down.
     */
    private View.OnClickListener onBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };


    /**************************************************************************************/
//-----------------------------------初始化webview-----------------------------------
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        // Lets media play without a tap, and fixes text zoom at 100% so the system font scale does
        // not reflow the page.
        pWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        pWebView.getSettings().setTextZoom(100);
        // 设置webview的优先级
        pWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 是否支持缩放
        pWebView.getSettings().setBuiltInZoomControls(true);
        // 设置js权限可用
        pWebView.getSettings().setJavaScriptEnabled(true);
        // 设置webview编码集
        pWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // 自适应图片大小
        pWebView.getSettings().setUseWideViewPort(true);
        pWebView.getSettings().setLoadWithOverviewMode(true);
        // 不使用缓存
        pWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置滚动条不可见
        pWebView.setVerticalScrollBarEnabled(false);
        //允许js自动打开窗口
        pWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        pWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //允许DOM存储
        pWebView.getSettings().setDomStorageEnabled(true);

        // Each download URL is handed to whatever app handles ACTION_VIEW for it. Any exception,
        // such as no handler being installed, is swallowed, so the download then does nothing.
        pWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                }

            }
        });
        // 共通部分を Javascript に返す
        pWebView.addJavascriptInterface(new JavascriptInterface(XhhdFuseSDK.getInstance().getContext()), "Javascript");

        // Only exact density matches are special: 240 dpi (HIGH) gives FAR, 160 dpi (MEDIUM) gives
        // MEDIUM, and every other value, such as 320 or 480, falls to CLOSE.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //按照不同分辨率调节webview缩放
        int densityDpi = dm.densityDpi;

        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            pWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {

            pWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            pWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        XHHDLogger.getInstance().log(4086, 2, "-------------new BaseFunction()--------------");

        pWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. Every branch that
                // completes returns true, so this client always does the navigation itself, either
                // by launching an intent or by calling loadUrl; it returns false only when an
                // outer exception occurs.
                boolean canOverride = true;
                try {
                    XHHDLogger.getInstance().e("--调起支付--url : " + url);
                    // These are plain prefix checks, and the last one has no colon, so any URL
                    // starting with that text matches. For example, a tel: URL opens the dialer,
                    // and if fulfillurl is set, the page then moves to it for the user's return.
                    // If startActivity throws, for example because no app handles the scheme, a
                    // toast asks the user to install the client app.
                    if (url.startsWith("tel:")
                            || url.startsWith("alipays:")
                            || url.startsWith("upwrp:")
                            || url.startsWith("weixin")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            if (!TextUtils.isEmpty(fulfillurl)) {

                                pWebView.loadUrl(fulfillurl.trim());

                            }
                        } catch (Exception e) {
                            Toast.makeText(context,
                                    "请先安装客户端App后再支付！", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        // Intent-style URLs are parsed with URI_INTENT_SCHEME. The component and
                        // selector are cleared and BROWSABLE is added, so the system resolves the
                        // target from the intent's data and action. If this fails, control falls
                        // through to the in-page load below.
                        if (parseScheme(url)) {
                            XHHDLogger.getInstance().e("--调起支付--02");
                            try {
                                Intent intent = Intent.parseUri(url,
                                        Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                context.startActivity(intent);
                                return canOverride;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // 无法通过外部应用打开时，在当前页面中加载
                        XHHDLogger.getInstance().e("-跑这里来-调起支付--");
                        // Any URL not sent out is reloaded in this view with a Referer header
                        // taken from the DataCenter domain URL.
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", DataCenter.getInstance().getDomainURL());
                        view.loadUrl(url, extraHeaders);
                        canOverride = true;

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    canOverride = false;
                }

                return canOverride;
            }

            public boolean parseScheme(String url) {
                // The first check needs the exact substring. The second check accepts both words
                // anywhere in the URL on any SDK above FROYO. For example,
                // "...platformapi/startapp?x" passes the first check, while
                // "...platformapi?a=startapp" passes only the second.
                if (url.contains("platformapi/startapp")) {
                    return true;
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && url.contains("platformapi") && url.contains("startapp")) {
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    super.onPageStarted(view, url, favicon);

                    // A new one-shot Timer is created on each page start. After 6000 ms it logs on
                    // its own thread and then cancels itself, which ends that thread.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {

                            XHHDLogger.getInstance().log(4086, 2, "baseFunction进度框在定时器作用下进行隐藏");
                            timer.cancel();
                        }
                    }, 6000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 禁用越界滚动效果
        pWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    // 執行URL
    private void loadForURL(String url) {
        pWebView.loadUrl(url);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        XHHDLogger.getInstance().d("-WebPageDialog- : onDestroy()");
        // In pay mode the SDK receives result code 31 with a page-closed message. The statics are
        // cleared afterwards, so the next dialog must go through newInstance again.
        if (type == OPEN_TYPE_PAY) {
            PayOrderTast.getInstance().getIPayStateCallback();
            XhhdFuseSDK.getInstance().onResult(31, "关闭支付页面");

        }
        context = null;
        mLoadUrl = null;

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The rotation is 3 in landscape and 0 otherwise; the base class decides what these values do.
     */
    public void show(Activity activity) {
        int rotation = 0;
        boolean screenLandscape = DeviceUtils.isScreenLandscape(activity);
        if (screenLandscape) {
            rotation = 3;
        }
        super.show(activity, rotation);
    }


    /**
     * An inner, non-static class, so it can call the dialog's dismiss and write fulfillurl. Its
     * context field hides the static one and holds the SDK activity given at registration.
     */
    public class JavascriptInterface {
        private Activity context;

        /** コンストラクタ */
        public JavascriptInterface(Activity context) {
            this.context = context;
        }


        @android.webkit.JavascriptInterface
        public void back2Game() {

            // Activityが取得できたかどうか
            if (context != null) {
                // dismiss must run on the UI thread. If the activity is null, the call is dropped
                // without any effect.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void doAlipay(String url) {

            if (context == null) {
                XHHDLogger.getInstance().e("doAlipaycontext=null:");
            } else {
                try {
                    // Only records the URL; it is used later, after an external app launch in
                    // shouldOverrideUrlLoading.
                    fulfillurl = url;
                    XHHDLogger.getInstance().e("doAlipay : " + fulfillurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @android.webkit.JavascriptInterface
        public void payState(String state) {

            try {
                if (context == null) {
                    XHHDLogger.getInstance().e("payState context=null:");
                } else {

                    XHHDLogger.getInstance().e("payState : " + state);

                    // If the listener list is null or empty, nothing is called. A failed read of
                    // the stored params leaves paramsState null, and that null is still passed to
                    // the listeners.
                    List<IPayStateByGone> payState = XhhdFuseSDK.getInstance().getPayState();
                    if (payState != null && payState.size() != 0) {
                        XHHDPayParams paramsState = null;
                        try {
                            paramsState = (XHHDPayParams) XHHDSharedPreferencess.getSharedPreferencesByObject(XhhdFuseSDK.getInstance().getContext(), "jyxKa99");
                            XHHDLogger.getInstance().i("----getPayState:" + paramsState);

                        } catch (Exception e) {
                            XHHDLogger.getInstance().e("---read ob---The message exception: " + e.toString());
                        }
                        // "0" and "2" both trigger the failure callbacks and "1" triggers success;
                        // any other value, including null (TextUtils.equals accepts null),
                        // triggers no callback.
                        if (TextUtils.equals(state, "0")) {
                            for (IPayStateByGone iPayStateByGone : payState) {
                                iPayStateByGone.getPayResultByFailed(paramsState);
                            }
                        } else if (TextUtils.equals(state, "1")) {
                            for (IPayStateByGone iPayStateByGone : payState) {
                                iPayStateByGone.getPayResultBySuc(paramsState);
                            }
                        } else if (TextUtils.equals(state, "2")) {
                            for (IPayStateByGone iPayStateByGone : payState) {
                                iPayStateByGone.getPayResultByFailed(paramsState);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
