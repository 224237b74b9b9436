/*
 * Switch, logout, exit, role data (both routes); float ball and user centre; activation code.
 */
package com.talvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvirio.example.GameActivity;
import com.talvirio.gamesdk.bean.UserExtraData;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.XianyuUser;
import com.talvirio.gamesdk.plugin.xydefault.BindMobileView;
import com.talvirio.gamesdk.plugin.xydefault.FloatViewManager;
import com.talvirio.gamesdk.plugin.xydefault.MainView;
import com.talvirio.gamesdk.plugin.xydefault.RealVerifyView;
import com.talvirio.gamesdk.plugin.xydefault.UserCenterView;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.view.ActivationCodeDialog;
import com.talvirio.gamesdk.view.FloatingView;
import com.talvirio.gamesdk.view.GameExitDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Each test starts the example GameActivity, presses its buttons by index through click(), and
 * finds widgets inside shown dialogs by their text or hint.
 */
public class AccountTest extends SdkTestBase {

    /**
     * The running game activity, used for system services and for reading saved preferences.
     */
    private GameActivity game;

    @Test
    public void xiaomiRouteSwitchLogoutRoleDataAndExit() throws Exception {
        game = startGame();
        click(0);
        // Switch and logout are only tried once login has reached the game's onVerifyResult
        // callback.
        waitForCallback("onVerifyResult");
        click(2);
        assertTrue(received("onSwitchAccount()"));
        assertEquals("0", XhhdFuseSDK.getInstance().getUToken().getSuid());
        click(3);
        assertTrue(received("onLogout()"));
        UserExtraData role = new UserExtraData();
        role.setRoleID("r7");
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        role.setServerID("s1");
        role.setServerName("S1");
        // On this route role data goes to MiCommplatform; the test reads back the recorded object
        // under the platform's field names (roleId, level), which differ from the UserExtraData
        // setters.
        XianyuUser.getInstance().submitExtraData(role);
        Object sent = MiCommplatform.getInstance().getLastRoleData();
        assertEquals("r7", get(sent, sent.getClass(), "roleId"));
        assertEquals("Hero", get(sent, sent.getClass(), "roleName"));
        assertEquals(12, get(sent, sent.getClass(), "level"));
        assertEquals("s1", get(sent, sent.getClass(), "serverId"));
        assertEquals("S1", get(sent, sent.getClass(), "serverName"));
        // The platform answers exit confirmed (quit reported, process killed); a 2nd tap within 1 s is dropped.
        click(5);
        click(5);
        // frequency counts exact strings, so a second "onSureQuitResult()" entry would fail the
        // test even though the first is expected.
        assertEquals(1, Collections.frequency(GameActivity.CALLBACKS, "onSureQuitResult()"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Without network the channel refuses switch and logout with onResult(0).
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GameActivity.CALLBACKS.clear();
        click(2);
        click(3);
        // The switch tap and the logout tap each add one identical refusal, so the count is
        // exactly 2.
        assertEquals(2, Collections.frequency(GameActivity.CALLBACKS,
                "onResult(0, WARNING:The network now is unavailable)"));
        assertFalse(received("onSwitchAccount") || received("onLogout"));
    }

    @Test
    public void builtInRouteSwitchClearsSavedLoginAndExitCancelReports() throws Exception {
        // Called before startGame(), as loginToFloatBall also does, so the game starts on the
        // built-in route.
        withoutPlugins();
        game = startGame();
        loginAsGuest();
        // Guest login saves its JSON under automatic_login_UserJson; the switch must reset it to
        // "" and also empty xyid in DataCenter.
        assertFalse(XHHDSharedPreferencess.getSharedPreferences(game, "automatic_login_UserJson", "").isEmpty());
        click(2);
        assertTrue(received("onSwitchAccount()"));
        assertEquals("", XHHDSharedPreferencess.getSharedPreferences(game, "automatic_login_UserJson", ""));
        assertTrue(TextUtils.isEmpty(DataCenter.getInstance().getUserDataBean().xyid));
        // Once the saved login is gone, login opens MainView again.
        click(0);
        assertTrue(latest(MainView.class).isShowing());
        click(3);
        assertTrue(received("onLogout()"));
        click(5);
        // On this route exit asks through an AlertDialog whose neutral button cancels: it reports
        // onCancelQuitResult and closes the dialog without onSureQuitResult.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(received("onCancelQuitResult()"));
        assertFalse(confirm.isShowing());
        assertFalse(received("onSureQuitResult"));
    }

    @Test
    public void exitSdkShowsGameExitDialogWhenChannelShowsNone() throws Exception {
        game = startGame();
        // NoExitUiChannel's doExitSDK returns false, meaning the channel showed nothing, so
        // exitSDK falls back to GameExitDialog.
        new NoExitUiChannel().exitSDK();
        GameExitDialog dialog = latest(GameExitDialog.class);
        assertTrue(dialog.isShowing());
        find(dialog, "取消").performClick();
        assertFalse(dialog.isShowing());
        // Cancelling this fallback dialog only closes it; neither quit callback is sent.
        assertFalse(received("onSureQuitResult") || received("onCancelQuitResult"));
    }

    @Test
    public void floatBallMenuOpensUserCentreWithAccountAndSwitches() throws Exception {
        FloatingView ball = loginToFloatBall();
        assertEquals(View.VISIBLE, ball.getVisibility());
        // A sideways drag moves the ball with the finger.
        ball.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 15, 0));
        ball.onTouch(ball, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 15, 0));
        // Down at x=20 and a move to x=120 shift the window by the 100-pixel difference, so a ball
        // starting at x=0 ends at 100.
        assertEquals(100, ((WindowManager.LayoutParams) get(ball, FloatingView.class, "mWmParams")).x);
        XhhdFuseSDK.getInstance().hideFloatView();
        // hideFloatView only makes the ball GONE, so button 4 can make the same view visible
        // again.
        assertEquals(View.GONE, ball.getVisibility());
        click(4);
        assertEquals(View.VISIBLE, ball.getVisibility());
        UserCenterView centre = openCentre(ball);
        assertTrue(centre.isShowing());
        // The label is "账号 ：" with a full-width colon between spaces, followed by the account, and
        // it must match exactly.
        assertNotNull(find(centre, "账号 ： " + DataCenter.getInstance().getUserDataBean().account));
        // Switching from the centre closes it, reports onSwitchAccount() and clears the saved
        // login, just like the game's switch button.
        find(centre, "切换账号").performClick();
        assertFalse(centre.isShowing());
        assertTrue(received("onSwitchAccount()"));
        assertEquals("", XHHDSharedPreferencess.getSharedPreferences(game, "automatic_login_UserJson", ""));
    }

    @Test
    public void userCentreBindsPhoneAndRealName() throws Exception {
        UserCenterView centre = openCentre(loginToFloatBall());
        // The click handler sits on the row, the label's parent, not on the label itself.
        View row = (View) find(centre, "绑定手机").getParent();
        row.performClick();
        BindMobileView bind = latest(BindMobileView.class);
        TextView phone = find(bind, "请输入您的手机号码！");
        TextView code = find(bind, "请输入验证码");
        TextView send = find(bind, "获取验证码");
        TextView confirm = find(bind, "点击绑定");
        phone.setText("1380000");
        // A 7-digit number is refused with the toast.
        send.performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        send.performClick();
        // Polls until the test server holds a code for the number; by then the send button is
        // disabled.
        waitFor(() -> server.lastSmsCode("13800000001") != null);
        assertFalse(send.isEnabled());
        // A 2-digit code fails the local check; a 6-digit code chosen to differ from the sent one
        // (111111 when the sent one is 000000) reaches the server, gets "验证码错误" and leaves the
        // dialog open.
        code.setText("12");
        confirm.performClick();
        assertEquals("请输入正确的验证码！", ShadowToast.getTextOfLatestToast());
        String sms = server.lastSmsCode("13800000001");
        code.setText(sms.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        // With the real code, binding succeeds: the dialog closes, the centre shows the number and
        // the row is disabled.
        code.setText(sms);
        confirm.performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isShowing());
        assertNotNull(find(centre, "13800000001"));
        assertFalse(row.isEnabled());
        row = (View) find(centre, "实名认证").getParent();
        row.performClick();
        RealVerifyView real = latest(RealVerifyView.class);
        TextView name = find(real, "请输入您的姓名！");
        TextView card = find(real, "请输入您的身份证号！");
        TextView submit = find(real, "点击实名");
        // An empty name is refused first; a 10-digit card is refused without calling
        // /ucenter/id/verify. The two toasts end in different marks, full-width "！" and ASCII "!",
        // and each must match exactly.
        submit.performClick();
        assertEquals("请输入您的姓名！", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        card.setText("1101011990");
        submit.performClick();
        assertEquals("请输入您的身份证号!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requestedPaths().contains("/ucenter/id/verify"));
        card.setText("110101199003071234");
        submit.performClick();
        waitFor(() -> "实名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(real.isShowing());
        assertNotNull(find(centre, "已实名"));
        assertFalse(row.isEnabled());
    }

    @Test
    public void activationCodeRefusesEmptyAndInvalidThenCompletesLogin() throws Exception {
        // With login style 9, login stops at the activation dialog and onVerifyResult is not sent.
        ActivationCodeDialog dialog = loginToActivationDialog();
        assertFalse(received("onVerifyResult"));
        TextView code = find(dialog, "输入您的激活码");
        TextView confirm = find(dialog, "确认激活");
        // An empty code gets the toast and no request to /app/portal.
        confirm.performClick();
        assertEquals("请输入激活码!", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requestedPaths().contains("/app/portal"));
        // The test server refuses this code, so the dialog stays open; the next code is accepted
        // and completes login.
        code.setText("XY-0000-0000");
        confirm.performClick();
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertFalse(received("onVerifyResult"));
        code.setText("XY-2026-0001");
        confirm.performClick();
        waitForCallback("onVerifyResult");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void activationSwitchAccountSwitchesAndTellsListener() throws Exception {
        ActivationCodeDialog dialog = loginToActivationDialog();
        // An array, because the lambda cannot assign to a local variable.
        final boolean[] told = {false};
        XhhdFuseSDK.getInstance().setActivationDialogListener(() -> told[0] = true);
        find(dialog, "切换账号").performClick();
        assertTrue(received("onSwitchAccount()"));
        assertTrue(told[0]);
        assertFalse(dialog.isShowing());
        assertFalse(received("onVerifyResult"));
    }

    /**
     * Every hook is empty or returns false, so exitSDK finds no exit UI from the channel.
     */
    private static class NoExitUiChannel extends XhhdBaseChannelSDK {
        @Override protected void doParseChannelParams(XhhdParams params) { }
        @Override protected void doInitSDK(Activity context) { }
        @Override protected void doLoginSDK(Activity context) { }
        @Override protected void doPaySDK(Activity context, XHHDPayParams info) { }
        @Override protected boolean doSwitchLogin(Activity context) { return false; }
        @Override protected void doSubmitExtraData(Activity context, UserExtraData data) { }
        @Override protected boolean doExitSDK(Activity context) { return false; }
        @Override protected boolean doLogoutSDK(Activity context) { return false; }
        @Override protected void doRequestPermission(Activity context) { }
    }

    /** Login style 9 and a login answer without activation: the channel login shows the dialog. */
    private ActivationCodeDialog loginToActivationDialog() throws Exception {
        server.loginStencilId = 9;
        game = startGame();
        click(0);
        // The dialog appears only after the login answer arrives, so the test polls for it.
        waitFor(() -> latest(ActivationCodeDialog.class) != null);
        return latest(ActivationCodeDialog.class);
    }

    /** Built-in route, guest login: the float ball is shown. */
    private FloatingView loginToFloatBall() throws Exception {
        withoutPlugins();
        game = startGame();
        loginAsGuest();
        // floatingView is read from the manager by field name, since the test has no accessor for
        // it.
        return (FloatingView) get(FloatViewManager.getInstance(), FloatViewManager.class, "floatingView");
    }

    private static UserCenterView openCentre(FloatingView ball) {
        find(ball, "用户中心").performClick();
        return latest(UserCenterView.class);
    }

    /** Built-in login: MainView's guest button, then the confirm dialog's positive button. */
    private void loginAsGuest() throws Exception {
        click(0);
        find(latest(MainView.class), "游客").performClick();
        // The guest confirmation is the most recent AlertDialog; its positive button completes
        // login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForCallback("onVerifyResult");
    }

    private void click(int index) {
        button(index).performClick();
        idle();
    }

    /** The last shown dialog of the type, or null. */
    private static <T extends Dialog> T latest(Class<T> type) {
        T found = null;
        // Scans every shown dialog and keeps the last match, so the newest of that type wins;
        // returns null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? type.cast(dialog) : found;
        }
        return found;
    }

    /** The first TextView (or Button, EditText) under a view or dialog whose text or hint is the given one. */
    private static TextView find(Object under, String text) {
        // A Dialog is searched from its window's decor view; any other argument must be a View.
        View root = under instanceof Dialog ? ((Dialog) under).getWindow().getDecorView() : (View) under;
        // String.valueOf turns a null text or hint into "null", so a missing hint only matches the
        // literal text "null".
        if (root instanceof TextView && (text.equals(String.valueOf(((TextView) root).getText()))
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return (TextView) root;
        }
        // Depth-first in child order: the first match found is returned even if a later view has
        // the same text.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
