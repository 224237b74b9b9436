/*
 * The example game's Activity: initialises the SDK with the four-entry map, forwards its lifecycle,
 * and offers the SDK's entry points as buttons. Every callback the game receives is printed and
 * kept in CALLBACKS.
 */
package com.talvirio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.facilitators.XianyuSDKListener;
import com.talvirio.gamesdk.plugin.XianyuPay;
import com.talvirio.gamesdk.plugin.XianyuUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameActivity extends Activity {

    /**
     * Static, so entries outlive any one activity instance and nothing in this class clears them.
     * ExampleGameRun polls this list from its test thread through received(prefix), which matches
     * the start of each entry. That makes the exact strings built below the things the run waits
     * on: for example, "onResult(1" matches an entry "onResult(1, ok)".
     */
    public static final List<String> CALLBACKS = new ArrayList<String>();

    /**
     * Every listener callback goes through here: the text is first added to CALLBACKS and then
     * printed with a "[game] " prefix.
     */
    private static void received(String callback) {
        CALLBACKS.add(callback);
        System.out.println("[game] " + callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client key must equal the key ExampleGameRun gives SdkStandInServer; the run only
        // starts the server for that key.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("xianyu_gameid", "10086");
        extras.put("xianyu_cid", "7");
        extras.put("xianyu_channel", "xiaomi");
        extras.put("xianyu_clientkey", "example-client-key");
        // Each override turns its arguments into one text entry. For example, onInitBack(true)
        // becomes "onInitBack(true)" and onVerifyResult("u1", "t1") becomes "onVerifyResult(u1,
        // t1)".
        XhhdFuseSDK.getInstance().init(this, extras, new XianyuSDKListener() {
            @Override
            public void onInitBack(boolean result) {
                received("onInitBack(" + result + ")");
            }

            @Override
            public void onResult(int code, String msg) {
                received("onResult(" + code + ", " + msg + ")");
            }

            @Override
            public void onVerifyResult(String uid, String token) {
                // After clicking Login, the run waits for any entry that starts with
                // "onVerifyResult", so this entry is what marks a finished login.
                received("onVerifyResult(" + uid + ", " + token + ")");
            }

            @Override
            public void onSwitchAccount() {
                received("onSwitchAccount()");
            }

            @Override
            public void onLogout() {
                received("onLogout()");
            }

            @Override
            public void onSureQuitResult() {
                received("onSureQuitResult()");
            }

            @Override
            public void onCancelQuitResult() {
                received("onCancelQuitResult()");
            }
        });
        XhhdFuseSDK.getInstance().onCreate();

        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        // Buttons are added in this order and the run clicks them by child index: 0 is Login and 1
        // is Pay 6. Inserting or reordering buttons ahead of these changes what the run presses.
        addButton(menu, "Login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XianyuUser.getInstance().login();
            }
        });
        addButton(menu, "Pay 6", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new params object is built on every click. orderID is left unset for the SDK's
                // order request to fill in, and vip is never set, so it stays null.
                XHHDPayParams params = new XHHDPayParams();
                // The amount is passed as the string "6", not as a number.
                params.setMoney("6");
                params.setProductName("60 gems");
                params.setRoleId("r1");
                params.setRoleName("Hero");
                params.setRoleLevel(10);
                params.setServerName("S1");
                params.setExtension("order-note");
                XianyuPay.getInstance().pay(params);
            }
        });
        addButton(menu, "Switch account", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XianyuUser.getInstance().switchLogin();
            }
        });
        addButton(menu, "Logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XianyuUser.getInstance().logout();
            }
        });
        addButton(menu, "User centre", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XhhdFuseSDK.getInstance().showFloatView();
            }
        });
        addButton(menu, "Exit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XianyuUser.getInstance().exit();
            }
        });
        // The menu becomes the content view, so the run reaches it as child 0 of
        // android.R.id.content.
        setContentView(menu);
    }

    /**
     * Appends the button to the end of menu, so the order of calls fixes each button's child
     * index.
     */
    private void addButton(LinearLayout menu, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        menu.addView(button);
    }

    /**
     * Each lifecycle override calls the framework first and then passes the same event to the SDK
     * singleton, so the SDK sees events in the activity's own order.
     */
    @Override
    protected void onStart() {
        super.onStart();
        XhhdFuseSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XhhdFuseSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XhhdFuseSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XhhdFuseSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XhhdFuseSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XhhdFuseSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XhhdFuseSDK.getInstance().onNewIntent(intent);
    }

    /**
     * The request code, result code and data are passed on unchanged after the framework has
     * handled them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XhhdFuseSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The framework's back handling runs before the SDK is told about the press.
        super.onBackPressed();
        XhhdFuseSDK.getInstance().onBackPressed();
    }
}
