/*
 * Full-screen page opened by the ad popup and the deprecated pay route. The intent extras name
 * the page: "urlMSDK" (the URL), "title" (shown in the title bar, "支付页面" when absent) and
 * "type" (WebViewDialog.OPEN_TYPE_PAY or OPEN_TYPE_OTHERS). "返回游戏" finishes the activity; for a
 * pay page, finishing reports the closed pay page the way WebViewDialog.dismiss does. The page's
 * JS bridge "Javascript" offers back2Game and payState like the pay dialogs.
 */
package com.talvirio.gamesdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.pay.PayOrderTast;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;

import java.util.List;

/**
 * onCreate reads the page from the intent; the type it stores decides in finish() whether closing
 * counts as leaving a pay page.
 */
public class WebViewActivity extends Activity {
    private ProgressWebView webView;
    private int type;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("urlMSDK");
        String title = getIntent().getStringExtra("title");
        // A missing "type" extra defaults to OPEN_TYPE_OTHERS, so only callers that pass
        // OPEN_TYPE_PAY get the pay-close report.
        type = getIntent().getIntExtra("type", WebViewDialog.OPEN_TYPE_OTHERS);
        float density = getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        FrameLayout titleBar = new FrameLayout(this);
        // 40dp is converted by hand with +0.5f rounding: at density 2.75, 40 × 2.75 + 0.5 = 110.5,
        // which truncates to 110 pixels.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * density + 0.5f)));
        TextView titleText = new TextView(this);
        // TextUtils.isEmpty covers both an absent and an empty title.
        titleText.setText(TextUtils.isEmpty(title) ? "支付页面" : title);
        titleText.setTextSize(13f);
        titleText.setTextColor(Color.parseColor("#3c3c3c"));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleText.setLayoutParams(titleParams);
        titleBar.addView(titleText);

        Button back = new Button(this);
        back.setText("返回游戏");
        back.setTextSize(13f);
        back.setTextColor(Color.parseColor("#a38500"));
        back.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams((int) (90 * density + 0.5f), FrameLayout.LayoutParams.MATCH_PARENT);
        // The back button is laid over the right of the FrameLayout while the title stays centred
        // across the full width.
        backParams.gravity = Gravity.RIGHT;
        back.setLayoutParams(backParams);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the overridden finish() below, so a pay page also reports its
                // closing.
                finish();
            }
        });
        titleBar.addView(back);
        layout.addView(titleBar);

        webView = new ProgressWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is added before loadUrl, so the first page can already call
        // window.Javascript.
        webView.addJavascriptInterface(new JavascriptInterface(), "Javascript");
        layout.addView(webView);
        setContentView(layout);

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and only leaves the activity when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // The title button and back2Game both end here, and so does back with no history left, so
        // every one of these exits of a pay page sends the close result.
        if (type == WebViewDialog.OPEN_TYPE_PAY) {
            PayOrderTast.getInstance().getIPayStateCallback();
            // The game gets code 31 with "关闭支付页面" whenever a pay page closes, whatever payState
            // said before.
            XhhdFuseSDK.getInstance().onResult(31, "关闭支付页面");
        }
        super.finish();
    }

    public class JavascriptInterface {

        @android.webkit.JavascriptInterface
        public void back2Game() {
            // JavascriptInterface methods are called on a WebView background thread, so finish()
            // is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /** "1" is paid; "0" and "2" are failed; the saved pay params go with the answer. */
        @android.webkit.JavascriptInterface
        public void payState(String state) {
            XHHDLogger.getInstance().e("payState : " + state);
            List<IPayStateByGone> list = XhhdFuseSDK.getInstance().getPayState();
            // When no listener is registered, the saved params are not read.
            if (list == null || list.isEmpty()) {
                return;
            }
            XHHDPayParams params = null;
            try {
                // A failed read is logged, and the listeners are still told, with null params.
                params = (XHHDPayParams) XHHDSharedPreferencess.getSharedPreferencesByObject(XhhdFuseSDK.getInstance().getContext(), "jyxKa99");
            } catch (Exception e) {
                XHHDLogger.getInstance().e("---read ob---The message exception: " + e.toString());
            }
            for (IPayStateByGone goPay : list) {
                // TextUtils.equals accepts a null state; any value other than "0", "1" or "2",
                // null included, tells no listener.
                if (TextUtils.equals(state, "1")) {
                    goPay.getPayResultBySuc(params);
                } else if (TextUtils.equals(state, "0") || TextUtils.equals(state, "2")) {
                    goPay.getPayResultByFailed(params);
                }
            }
        }
    }
}
