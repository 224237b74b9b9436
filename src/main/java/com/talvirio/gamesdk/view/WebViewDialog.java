/*
 * Shows a web page, by default a payment page, in a full-screen dialog with a title bar and a
 * back-to-game button above a ProgressWebView. Each constructor builds the views, then configures
 * the WebView, then loads the URL, so the settings and clients are in place before the first
 * request. The WebViewClient sends dial and payment-app schemes to external apps and loads every
 * other link itself with a Referer header. Page JavaScript reaches the dialog through the object
 * registered as "Javascript": it can close the dialog, store a URL to load after an external app
 * opens, and report a payment state to the SDK's listeners.
 */
package com.talvirio.gamesdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewDialog extends BaseDialog {
    /**
     * Values for type: OPEN_TYPE_PAY makes dismiss() report a closed payment page to the SDK,
     * while any other value, such as OPEN_TYPE_OTHERS, closes without reporting.
     */
    public static final int OPEN_TYPE_PAY = 10001;
    public static final int OPEN_TYPE_OTHERS = 10002;

    /**
     * Static and never changed in this class, so both constructors pass false to BaseDialog.
     */
    private static boolean isHalfScreen = false;
    private Context context;
    private ProgressWebView pWebView;
    /**
     * Set only from JavaScript through doAlipay, and read by shouldOverrideUrlLoading right after
     * an external app has been started.
     */
    private String fulfillurl;
    /**
     * Defaults to OPEN_TYPE_PAY, so the two-argument constructor opens a payment dialog.
     */
    private int type = OPEN_TYPE_PAY;
    private String title;
    /**
     * Created in initWebView and shared by onPageStarted, its timer task and onPageFinished to
     * show and hide the loading indicator.
     */
    private BaseFunction baseFunction;
    /**
     * Used by the back button, so closing goes through dismiss() and the payment-close report
     * still runs.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Order matters: setContentViews places the WebView created just above, initWebView installs
     * its settings and clients, and only then is the URL loaded. Title stays null here, so the
     * title bar shows the default text.
     */
    public WebViewDialog(Context context, String url) {
        super(context, isHalfScreen);
        this.context = context;
        pWebView = new ProgressWebView(context);
        setContentViews();
        initWebView();
        loadForURL(url);
    }

    /**
     * title and type are assigned before setContentViews because it reads title for the header
     * text; type is read later by dismiss.
     */
    public WebViewDialog(Context context, String url, String title, int type) {
        super(context, isHalfScreen);
        this.context = context;
        pWebView = new ProgressWebView(context);
        this.title = title;
        this.type = type;
        setContentViews();
        initWebView();
        loadForURL(url);
    }

    /**
     * Loads a new URL into the same WebView; the settings and clients from initWebView stay in
     * effect.
     */
    public void setUrl(String url) {
        loadForURL(url);
    }

    /**
     * Builds the layout in code: a vertical white LinearLayout holding a 40dp title bar, with a
     * centered title and a 90dp back button on the right, and the WebView below it.
     */
    @SuppressLint("ResourceType")
    private void setContentViews() {
        LinearLayout layout = new LinearLayout(context.getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        FrameLayout titlelayout = new FrameLayout(context.getApplicationContext());
        LinearLayout.LayoutParams titlelayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 40));
        titlelayout.setLayoutParams(titlelayoutparams);
        titlelayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // set title content
        TextView textTitle = new TextView(context.getApplicationContext());
        // A null or empty title falls back to the Chinese text for "payment page".
        if (TextUtils.isEmpty(title)) {
            textTitle.setText("支付页面");
        } else {
            textTitle.setText(title);
        }
        textTitle.setTextSize(13f);
        textTitle.setTextColor(Color.parseColor("#3c3c3c"));
        FrameLayout.LayoutParams paramstextTitle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramstextTitle.gravity = Gravity.CENTER;
        textTitle.setLayoutParams(paramstextTitle);
        // set button exit

        Button btnBack = new Button(context.getApplicationContext());
        FrameLayout.LayoutParams paramsbtnBack = new FrameLayout.LayoutParams(dip2px(context, 90),
                FrameLayout.LayoutParams.MATCH_PARENT);
        paramsbtnBack.gravity = Gravity.RIGHT;
        btnBack.setText("\t返回游戏\t");
        btnBack.setTextSize(13f);
        btnBack.setTextColor(Color.parseColor("#a38500"));
        btnBack.setOnClickListener(onclick);
        // Alpha 00 makes the button background fully transparent, so only its text shows.
        btnBack.setBackgroundColor(Color.parseColor("#00999999"));
        btnBack.setLayoutParams(paramsbtnBack);
        titlelayout.addView(textTitle);
        titlelayout.addView(btnBack);

        layout.addView(titlelayout);
        // The WebView is the second child, so it fills the space left below the 40dp title bar.
        LinearLayout.LayoutParams paramspWebView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pWebView.setLayoutParams(paramspWebView);
        layout.addView(pWebView);
        setContentView(layout);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initWebView() {
        // Configures the WebView once per dialog: autoplay without a gesture, text zoom fixed at
        // 100 percent, JavaScript and DOM storage on, no caching, wide viewport, then the
        // download, JavaScript and navigation handlers and a zoom level chosen from screen
        // density.
        pWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        pWebView.getSettings().setTextZoom(100);
        pWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        pWebView.getSettings().setBuiltInZoomControls(true);
        pWebView.getSettings().setJavaScriptEnabled(true); //设置js可用
        pWebView.getSettings().setDefaultTextEncodingName("UTF-8");  //设置网页的字体编码模式
        pWebView.getSettings().setUseWideViewPort(true);
        pWebView.getSettings().setLoadWithOverviewMode(true);
        // With LOAD_NO_CACHE each load goes to the network, so a reopened page is fetched fresh.
        pWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置WebView不进行缓存

        pWebView.setVerticalScrollBarEnabled(false);
        pWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        pWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        pWebView.getSettings().setDomStorageEnabled(true);

        // 下载链接交给系统处理
        pWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Any failure, such as no app able to view the URL, is swallowed so the dialog
                // stays open.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // The bridge gets the SDK's context, not this dialog's; each bridge method checks it for
        // null before acting.
        pWebView.addJavascriptInterface(new JavascriptInterface(XhhdFuseSDK.getInstance().getContext()), "Javascript");
        //按屏幕密度设置默认缩放
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        // Only exact matches pick FAR (240 dpi) or MEDIUM (160 dpi); every other value, for
        // example 320 or 480, gets CLOSE.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            pWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            pWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            pWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        //注册一个WebViewClient
        XHHDLogger.getInstance().log(4086, 2, "-------------new BaseFunction()--------------");
        baseFunction = new BaseFunction();
        pWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                try {
                    XHHDLogger.getInstance().e("--调起支付--url : " + url);
                    // Dial and payment-app schemes are opened with ACTION_VIEW; the branch counts
                    // as handled even when no app can take the URL, so the WebView never tries to
                    // load such a scheme.
                    if (url.startsWith("tel:") || url.startsWith("alipays:")
                            || url.startsWith("upwrp:") || url.startsWith("weixin")) {
                        handled = true;
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri
                                    .parse(url));
                            context.startActivity(i);
                            // After the external app starts, the WebView moves to the URL that
                            // JavaScript stored through doAlipay, if there is one.
                            if (!TextUtils.isEmpty(fulfillurl)) {
                                pWebView.loadUrl(fulfillurl.trim());
                            }
                        } catch (Exception e) {
                            // The toast asks the user to install the client app before paying.
                            Toast.makeText(context, "请先安装客户端App后再支付！", Toast.LENGTH_LONG).show();
                        }
                    } else if (parseScheme(url)) {
                        XHHDLogger.getInstance().e("--调起支付--02");
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            context.startActivity(intent);
                            handled = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Example: an ordinary https page matches no branch above and is loaded here
                    // with Referer set to the domain URL from DataCenter.
                    if (!handled) {
                        XHHDLogger.getInstance().e("-跑这里来-调起支付--");
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", DataCenter.getInstance().getDomainURL());
                        view.loadUrl(url, extraHeaders);
                        handled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handled = false;
                }
                return handled;
            }

            public boolean parseScheme(String url) {
                // Matches the exact substring, or on API levels above FROYO (8) both substrings
                // anywhere in the URL, so a path with "platformapi" and "startapp" apart also
                // matches.
                return url.contains("platformapi/startapp") || (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && url.contains("platformapi") && url.contains("startapp"));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading indicator when the page finishes; exceptions are caught so a
                // failure here does not affect the page.
                super.onPageFinished(view, url);
                try {
                    XHHDLogger.getInstance().log(4086, 2, "-------------onPageFinished()--------------" + baseFunction);
                    baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start shows the indicator and schedules a new Timer that hides it
                // after 6000 ms even if the page is still loading, so the indicator cannot stay up
                // when onPageFinished is late or missing.
                try {
                    super.onPageStarted(view, url, favicon);
                    XHHDLogger.getInstance().log(4086, 2, "-------------onPageStarted()--------------" + baseFunction);
                    baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "努力加载中…");
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            XHHDLogger.getInstance().log(4086, 2, "baseFunction进度框在定时器作用下进行隐藏");
                            baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
                            // Ends this timer's thread after its single run.
                            timer.cancel();
                        }
                    }, 6 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //设置WebView进入页面后没有明显边界
        pWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Shared by both constructors and setUrl.
     */
    private void loadForURL(String url) {
        pWebView.loadUrl(url);
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the window exists:
        // bottom-aligned, full width and height, no decor padding, then immersive system UI flags.
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        fullScreenImmersive(getWindow().getDecorView());
        XHHDLogger.getInstance().e("---WebViewDialog---show--------");
    }

    @SuppressLint("NewApi")
    private void fullScreenImmersive(View view) {
        // On API 19 and above, hides the status and navigation bars in sticky immersive mode so a
        // swipe brings them back only briefly; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            view.setSystemUiVisibility(uiOptions);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN is set only on API 19 and above, the same range fullScreenImmersive
        // uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void dismiss() {
        // For a payment dialog, reports result code 31 with a "payment page closed" message to the
        // SDK before the window closes; the back button and back2Game both route through here.
        if (type == OPEN_TYPE_PAY) {
            PayOrderTast.getInstance().getIPayStateCallback();
            XhhdFuseSDK.getInstance().onResult(31, "关闭支付页面");
        }
        super.dismiss();
        XHHDLogger.getInstance().e("---WebViewDialog---dismiss--------");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back first walks the WebView history; only when there is none does it fall through to
        // the dialog's default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && pWebView.canGoBack()) {
            pWebView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Exposed to page JavaScript under the name "Javascript"; each method skips its work when the
     * context given at construction is null.
     */
    public class JavascriptInterface {
        private Activity context;

        public JavascriptInterface(Activity context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void back2Game() {
            if (context != null) {
                // dismiss touches views, so it is posted to the UI thread of the stored Activity.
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
            if (context != null) {
                try {
                    // Only stores the URL; shouldOverrideUrlLoading loads it after it next opens
                    // an external dial or payment app.
                    fulfillurl = url;
                    XHHDLogger.getInstance().e("doAlipay : " + fulfillurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                XHHDLogger.getInstance().e("doAlipaycontext=null:");
            }
        }

        @android.webkit.JavascriptInterface
        public void payState(String state) {
            // Maps state to listener calls: "1" calls getPayResultBySuc on every listener, "0" and
            // "2" call getPayResultByFailed, and any other value calls nothing. With no listeners
            // registered it returns before reading the saved parameters.
            try {
                if (context != null) {
                    XHHDLogger.getInstance().e("payState : " + state);
                    List<IPayStateByGone> list = XhhdFuseSDK.getInstance().getPayState();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    XHHDPayParams paramsState = null;
                    try {
                        // Reads the saved pay parameters; if reading fails, paramsState stays null
                        // and the listeners are still called with null.
                        paramsState = (XHHDPayParams) XHHDSharedPreferencess.getSharedPreferencesByObject(XhhdFuseSDK.getInstance().getContext(), "jyxKa99");
                        XHHDLogger.getInstance().i("----getPayState:" + paramsState);
                    } catch (Exception e) {
                        XHHDLogger.getInstance().e("---read ob---The message exception: " + e.toString());
                    }
                    if (TextUtils.equals(state, "0")) { //失败
                        for (IPayStateByGone goPay : list) {
                            goPay.getPayResultByFailed(paramsState);
                        }
                    } else if (TextUtils.equals(state, "1")) {  //成功
                        for (IPayStateByGone goPay : list) {
                            goPay.getPayResultBySuc(paramsState);
                        }
                    } else if (TextUtils.equals(state, "2")) {

                        for (IPayStateByGone goPay : list) {
                            goPay.getPayResultByFailed(paramsState);
                        }
                    }
                } else {
                    XHHDLogger.getInstance().e("payState context=null:");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
