/*
 * Channel login through the Xiaomi plugin, the built-in MainView login and the
 * auto-login with the saved token, each reaching the game's onVerifyResult through AuthTask, with
 * the branches they rest on (real-name step, activation, ad, throttle, network, input checks,
 * rejected token, server errors).
 */
package com.talvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvirio.example.GameActivity;
import com.talvirio.gamesdk.facilitators.XianyuVerifyAdapter;
import com.talvirio.gamesdk.inter.IVerifiedCallback;
import com.talvirio.gamesdk.plugin.xydefault.FloatViewManager;
import com.talvirio.gamesdk.plugin.xydefault.MainView;
import com.talvirio.gamesdk.plugin.xydefault.RegisterView;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.UserToken;
import com.talvirio.gamesdk.view.ADdowDialog;
import com.talvirio.gamesdk.view.ActivationCodeDialog;
import com.talvirio.gamesdk.view.WebViewDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Tests press the game's buttons by index: 0 logs in, 2 switches account and 3 logs out, as the
 * callbacks recorded after each click show.
 */
public class LoginTest extends SdkTestBase {

    /**
     * Preference key for the auto-login JSON; saved() reads it with an empty-string default, so ""
     * means nothing is stored.
     */
    private static final String SAVED = "automatic_login_UserJson";
    /**
     * Set by startGame or the first openMainView; network() and saved() need it to be non-null.
     */
    private GameActivity game;
    /** What the SDK's verify listeners hear: the verified token, or "cancel". */
    private final List<Object> verify = new ArrayList<Object>();

    // ---- channel login ----

    @Test
    public void channelLoginReachesGameAndTokenFollowsSession() throws Exception {
        // Registered before startGame so that the first login's token is recorded.
        listenVerify();
        game = startGame();
        channelLogin();
        waitForCallback("onVerifyResult");
        UserToken token = XhhdFuseSDK.getInstance().getUToken();
        assertTrue(token.isSuc());
        // The game's callback line carries the same suid and token that the SDK holds, code 4 was
        // reported, and the login posted to /merge/login.
        assertTrue(GameActivity.CALLBACKS.contains("onVerifyResult(" + token.getSuid() + ", " + token.getToken() + ")"));
        assertTrue(received("onResult(4, "));
        assertTrue(server.requestedPaths().contains("/merge/login"));
        assertEquals(token.getSuid(), XhhdFuseSDK.getInstance().getSDKUserID());
        // Exactly one verify event so far: the token itself.
        assertEquals(Arrays.asList(token), verify);

        // Switching account resets the suid to "0"; a second channel login raises the verify count
        // to 2, and logout resets the suid again.
        button(2).performClick();
        assertTrue(received("onSwitchAccount()"));
        assertEquals("0", XhhdFuseSDK.getInstance().getUToken().getSuid());
        channelLogin();
        waitFor(() -> count("onVerifyResult") == 2);
        button(3).performClick();
        assertTrue(received("onLogout()"));
        assertEquals("0", XhhdFuseSDK.getInstance().getUToken().getSuid());
    }

    @Test
    public void realNameStepAskedOnlyForLoginVerifyStatuses() throws Exception {
        final List<Integer> asked = new ArrayList<Integer>();
        final IVerifiedCallback[] pending = {null};
        // The listener records each status it is asked about and keeps the callback, so the test
        // decides when the real-name step ends.
        XhhdFuseSDK.getInstance().setVerifiedListener((status, callback) -> {
            asked.add(status);
            pending[0] = callback;
        });
        server.verifiedStatus = 1;
        game = startGame();
        channelLogin();
        waitFor(() -> asked.size() == 1);
        // With status 1 the result is held back until onSuccess, and then exactly one
        // onVerifyResult arrives.
        assertFalse(received("onVerifyResult"));
        pending[0].onSuccess();
        assertEquals(1, count("onVerifyResult"));
        // The other statuses as the init answer gives them (one init per test); each login reads it.
        for (int status : new int[] {3, 5, 0, 2, 4}) {
            XhhdFuseSDK.getInstance().getInitalizeBean().setVerifiedStatus(status);
            // asks is the number of prompts so far; logins is the onVerifyResult count expected
            // once this round's login completes.
            final int asks = asked.size(), logins = count("onVerifyResult") + 1;
            channelLogin();
            // Statuses 3 and 5 must prompt first and hold the result back; 3 is ended with
            // onCancel and 5 with isVerified, and both still reach the game. 0, 2 and 4 never
            // prompt, so the recorded list is 1, 3, 5.
            if (status == 3 || status == 5) {
                waitFor(() -> asked.size() > asks);
                assertEquals(logins - 1, count("onVerifyResult"));
                if (status == 3) {
                    pending[0].onCancel();
                } else {
                    pending[0].isVerified();
                }
            }
            waitFor(() -> count("onVerifyResult") == logins);
        }
        assertEquals(Arrays.asList(1, 3, 5), asked);
    }

    @Test
    public void style9AsksActivationUntilActivatedThenAdPopupShows() throws Exception {
        // With stencil 9, the first login shows the activation dialog with no result and no ad;
        // after the answer reports isActivation true, the next login completes, the ad dialog
        // shows, and no second activation dialog is created.
        server.loginStencilId = 9;
        server.adStatus = 1;
        game = startGame();
        channelLogin();
        waitFor(() -> shown(ActivationCodeDialog.class) != null);
        assertTrue(shown(ActivationCodeDialog.class).isShowing());
        assertFalse(received("onVerifyResult"));
        assertNull(shown(ADdowDialog.class));

        server.loginExtension = "{\"isActivation\":true}";
        channelLogin();
        waitForCallback("onVerifyResult");
        waitFor(() -> shown(ADdowDialog.class) != null && shown(ADdowDialog.class).isShowing());
        assertEquals(1, all(ActivationCodeDialog.class).size());
    }

    @Test
    public void secondLoginInside2sDroppedNoNetworkAnswersZeroRefusedLoginGivesNoResult() throws Exception {
        listenVerify();
        game = startGame();
        channelLogin();
        // This click comes inside the 2 s window and is dropped, so still only one code-4 result;
        // moving lastLoginTime back 2000 ms lets the next click through.
        button(0).performClick();
        assertEquals(1, count("onResult(4, "));
        waitForCallback("onVerifyResult");
        setStatic(XhhdBaseChannelSDK.class, "lastLoginTime", System.currentTimeMillis() - 2000);
        button(0).performClick();
        assertEquals(2, count("onResult(4, "));
        waitFor(() -> count("onVerifyResult") == 2);

        // With the network down, login reports code 0 at once and the code-4 count stays at 2.
        network(false);
        channelLogin();
        assertTrue(received("onResult(0, "));
        assertEquals(2, count("onResult(4, "));

        network(true);
        // A refused login gives the verify listener "cancel", adds no onVerifyResult and keeps the
        // earlier user id; a /merge/login answer of code 1 with no data also ends in a cancel, the
        // fourth verify event.
        server.refuseLogin = true;
        String uid = XhhdFuseSDK.getInstance().getSDKUserID();
        channelLogin();
        waitFor(() -> verify.contains("cancel"));
        assertEquals(2, count("onVerifyResult"));
        assertEquals(uid, XhhdFuseSDK.getInstance().getSDKUserID());
        server.bodies.put("/merge/login", "{\"code\":1,\"msg\":\"ok\"}");
        channelLogin();
        waitFor(() -> verify.size() == 4);
        assertEquals("cancel", verify.get(3));
    }

    @Test
    public void failedChannelLoginIsReportedToGame() throws Exception {
        game = startGame();
        set(MiCommplatform.getInstance(), MiCommplatform.class, "appInfo", null);
        channelLogin();
        assertTrue(received("onResult(5, "));
        assertFalse(received("onVerifyResult"));
    }

    // ---- built-in login ----

    @Test
    public void registerThenAccountLoginRemembersAccountAndShowsFloatBall() throws Exception {
        MainView main = openMainView();
        // Registration hides the main view; matching passwords complete a login that closes the
        // dialog, posts to /merge/login, shows the floating ball and saves a token.
        click(main, "注册");
        RegisterView register = shown(RegisterView.class);
        assertFalse(main.isShowing());
        type(register, "请输入您的账号！", "player01");
        type(register, "请输入您的密码！", "secret1");
        type(register, "请再次确认您的密码！", "secret1");
        click(register, "点击注册");
        waitForCallback("onVerifyResult");
        assertFalse(register.isShowing());
        assertTrue(server.requestedPaths().contains("/merge/login"));
        View ball = (View) get(FloatViewManager.getInstance(), FloatViewManager.class, "floatingView");
        assertTrue(ball.isAttachedToWindow() && ball.getVisibility() == View.VISIBLE);
        assertFalse(new JSONObject(saved()).optString("token").isEmpty());

        // Switching account clears the saved token, but the reopened main view still shows the
        // account; a wrong password gives an error toast, and the right one logs in and closes the
        // view.
        button(2).performClick();
        assertTrue(received("onSwitchAccount()"));
        assertEquals("", saved());
        main = openMainView();
        assertEquals("player01", text(find(main, "请输入您的账号！")));
        type(main, "请输入您的密码！", "wrong12");
        View loginButton = find(main, "点击登录");
        loginButton.performClick();
        // Waits for both the toast and the re-enabled button, because the button only comes back
        // after the answer is handled.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()) && loginButton.isEnabled());
        type(main, "请输入您的密码！", "secret1");
        loginButton.performClick();
        waitFor(() -> count("onVerifyResult") == 2);
        assertFalse(main.isShowing());
    }

    @Test
    public void phoneLoginWithIssuedCodeAfterCountdown() throws Exception {
        MainView main = openMainView();
        final String mobile = "13800138000";
        // A five-digit number is refused by a toast before any code is requested.
        type(main, "请输入您的手机号码！", "12345");
        View codeButton = find(main, "获取验证码");
        codeButton.performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(main, "请输入您的手机号码！", mobile);
        codeButton.performClick();
        // A valid number makes the stub issue a code and disables the button; after 10 s it reads
        // 50s, so the count started at 60, and after 51 s more it is re-enabled with the retry
        // text.
        waitFor(() -> server.lastSmsCode(mobile) != null);
        assertFalse(codeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50s", text(codeButton));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertEquals("重新获取", text(codeButton));
        assertTrue(codeButton.isEnabled());

        View loginButton = find(main, "点击登录");
        // Two digits are refused locally; then a wrong six-digit code (000000, or 111111 if 000000
        // was issued) is refused by the server, and only the issued code logs in.
        type(main, "请输入您的验证码", "12");
        loginButton.performClick();
        assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
        String code = server.lastSmsCode(mobile);
        type(main, "请输入您的验证码", code.equals("000000") ? "111111" : "000000");
        loginButton.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) && loginButton.isEnabled());
        type(main, "请输入您的验证码", code);
        loginButton.performClick();
        waitForCallback("onVerifyResult");

        button(2).performClick();
        // After switching account, the reopened view shows the phone number that was used.
        assertEquals(mobile, text(find(openMainView(), "请输入您的手机号码！")));
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequestAndServerErrorReenablesRegister() throws Exception {
        // A login whose answer held no account was remembered as "account&".
        XHHDSharedPreferencess.saveSharedPreferences(RuntimeEnvironment.getApplication(), "login_account_curve", "account&");
        MainView main = openMainView();
        // In account mode, a two-letter name and a two-digit password each fail the length rules
        // by toast, so no account login request is ever sent.
        click(main, "账号登录");
        View loginButton = find(main, "点击登录");
        type(main, "请输入您的账号！", "ab");
        loginButton.performClick();
        assertEquals("请输入6-16位由英文字母数字或英文符号（_.@）组成的用户名", ShadowToast.getTextOfLatestToast());
        type(main, "请输入您的账号！", "player01");
        type(main, "请输入您的密码！", "12");
        loginButton.performClick();
        assertEquals("请输入6-30位由英文字母数字或英文符号（~!@#$%^*?）组成的密码", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requestedPaths().contains("/ucenter/login/account"));

        // A mismatched confirmation is refused before any registration request is sent.
        click(main, "注册");
        RegisterView register = shown(RegisterView.class);
        type(register, "请输入您的账号！", "player01");
        type(register, "请输入您的密码！", "secret1");
        type(register, "请再次确认您的密码！", "secret2");
        click(register, "点击注册");
        assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requestedPaths().contains("/ucenter/reg/account"));

        // With the server stopped, a valid registration gets the server-error toast; the button is
        // re-enabled, the dialog stays open and the game gets no verification.
        server.stop();
        type(register, "请再次确认您的密码！", "secret1");
        View registerButton = find(register, "点击注册");
        registerButton.performClick();
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()) && registerButton.isEnabled());
        assertTrue(register.isShowing());
        assertFalse(received("onVerifyResult"));
    }

    // ---- customer service, guest login, then auto-login with the saved token ----

    @Test
    public void guestLoginAfterConfirmThenAutoLoginAndRejectedTokenReopensMainView() throws Exception {
        MainView main = openMainView();
        // Customer service opens a web dialog that loads the stub's /page/customer URL.
        click(main, "客服");
        WebViewDialog page = shown(WebViewDialog.class);
        assertTrue(page.isShowing());
        assertEquals(server.baseUrl() + "/page/customer", shadowOf((WebView) find(page, WebView.class)).getLastLoadedUrl());
        page.dismiss();
        // Guest login first shows a confirm alert and sends no random registration until its
        // positive button is clicked.
        click(main, "游客");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为保障您的游戏数据安全，请使用账号登录！", shadowOf(confirm).getMessage().toString());
        assertFalse(server.requestedPaths().contains("/ucenter/reg/random"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForCallback("onVerifyResult");
        assertFalse(main.isShowing());

        // With a token saved, the login button logs in through /ucenter/token/verify and opens no
        // second main view.
        button(0).performClick();
        waitFor(() -> count("onVerifyResult") == 2);
        assertTrue(server.requestedPaths().contains("/ucenter/token/verify"));
        assertEquals(1, all(MainView.class).size());

        // A forged token is rejected: the saved JSON is cleared, a second main view opens, and the
        // verify count stays at 2.
        XHHDSharedPreferencess.saveSharedPreferences(game, SAVED, "{\"uid\":\"100001\",\"token\":\"forged\"}");
        button(0).performClick();
        waitFor(() -> all(MainView.class).size() == 2);
        assertTrue(shown(MainView.class).isShowing());
        assertEquals("", saved());
        assertEquals(2, count("onVerifyResult"));
    }

    // ---- helpers ----

    private void listenVerify() {
        // Records each verified token or "cancel" in verify, in the order they arrive.
        XhhdFuseSDK.getInstance().setIXianyuVerifyListener(new XianyuVerifyAdapter() {
            @Override
            public void onVerifyAthResult(UserToken token) {
                verify.add(token);
            }

            @Override
            public void onVerifyAthCancel() {
                verify.add("cancel");
            }
        });
    }

    /**
     * Sets the shadow connectivity manager's active network to connected or disconnected Wi-Fi,
     * which the login's network check then reads.
     */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The game's Login button with the 2 s throttle window cleared. */
    private void channelLogin() throws Exception {
        // Zeroing the static lastLoginTime puts every click outside the 2 s throttle, so logins
        // one after another in a test are not dropped.
        setStatic(XhhdBaseChannelSDK.class, "lastLoginTime", 0L);
        button(0).performClick();
    }

    /** The game's Login button on the built-in route (the game is started without plugins once). */
    private MainView openMainView() throws Exception {
        // Only the first call starts the game; later calls reuse it, so plugins stay off for the
        // rest of the test.
        if (game == null) {
            withoutPlugins();
            game = startGame();
        }
        button(0).performClick();
        idle();
        assertTrue(shown(MainView.class).isShowing());
        return shown(MainView.class);
    }

    private String saved() {
        return XHHDSharedPreferencess.getSharedPreferences(game, SAVED, "");
    }

    private static int count(String prefix) {
        // Matches by prefix on a copy of CALLBACKS, so "onResult(4, " counts only code-4 results
        // and not, say, code 40.
        return (int) new ArrayList<String>(GameActivity.CALLBACKS).stream().filter(c -> c.startsWith(prefix)).count();
    }

    private static <T extends Dialog> List<T> all(Class<T> type) {
        // Every dialog shown so far, including closed ones, kept in the order shown, which is why
        // a reopened MainView makes the count 2.
        return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /** The last shown dialog of this type, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<T> found = all(type);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void click(Dialog dialog, String text) {
        find(dialog, text).performClick();
        // Idling runs work posted by the click before the next assertion looks at it.
        idle();
    }

    private static void type(Dialog dialog, String hint, String text) {
        ((TextView) find(dialog, hint)).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first visible view in the dialog whose text or hint is this String, or of this class. */
    private static View find(Dialog dialog, Object key) {
        // Searches from the decor view and fails the test, naming the key, when nothing matches.
        View view = find(dialog.getWindow().getDecorView(), key);
        assertTrue("no view " + key, view != null);
        return view;
    }

    private static View find(View view, Object key) {
        // A hidden view's whole subtree is skipped, so a hidden field with the same hint or text
        // is never returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        // A Class key matches by instance; a String key matches a TextView's text or else its
        // hint; the search is depth-first and returns the first match in child order.
        if (key instanceof Class ? ((Class<?>) key).isInstance(view) : view instanceof TextView
                && (key.equals(text(view)) || hint != null && key.equals(hint.toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
