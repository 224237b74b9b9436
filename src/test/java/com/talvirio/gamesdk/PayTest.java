/*
 * XianyuPay.pay through verification, the limit query, the order and either the Xiaomi
 * pay plugin or the SDK's own web pay page (WebViewDialog), down to the pay state the game's
 * IPayStateByGone hears. Also the other web pages (WebViewActivity from the ad popup and the
 * deprecated initPay route, WebPageDialog, WebDialog), their turn in landscape, bridge and close.
 */
package com.talvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.example.GameActivity;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.inter.IVerifiedCallback;
import com.talvirio.gamesdk.plugin.XianyuPay;
import com.talvirio.gamesdk.plugin.rabbit.XianyuDuPay_Papa;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.gamesdk.view.ADdowDialog;
import com.talvirio.gamesdk.view.RotateDialog.WebDialog;
import com.talvirio.gamesdk.view.WebPageDialog;
import com.talvirio.gamesdk.view.WebViewActivity;
import com.talvirio.gamesdk.view.WebViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Drives the SDK's pay and web-page paths end to end against the test server. Each test starts the
 * example game, presses its menu buttons or calls the SDK directly, waits for background answers,
 * and then checks three records: the pay states the listeners appended to GameActivity.CALLBACKS,
 * the CLOSED report among the same callbacks, and the paths the server logged. The helpers share
 * the field game, which start sets and startedPage reads to catch the activity the game launched.
 * Call start before button, startedPage or any dialog shown on game, and set server fields that
 * shape the init answer (verifiedStatus, adStatus) before start.
 */
public class PayTest extends SdkTestBase {

    /**
     * The exact callback the SDK reports when a web page closes; tests count it to check one
     * report per close, and none for a page opened with OPEN_TYPE_OTHERS.
     */
    private static final String CLOSED = "onResult(31, 关闭支付页面)";
    /**
     * Set by start and null until then; startedPage and the dialogs shown in the tests all use it.
     */
    private GameActivity game;

    /** A game's pay-state listener: records "NAME paid|unpaid ORDER MONEY" among the callbacks. */
    private static IPayStateByGone listener(final String name) {
        // Both callbacks go through record, so the order of entries in the shared list is the
        // order in which the SDK told its listeners.
        return new IPayStateByGone() {
            @Override public void getPayResultBySuc(XHHDPayParams params) { record(name + " paid", params); }
            @Override public void getPayResultByFailed(XHHDPayParams params) { record(name + " unpaid", params); }
        };
    }

    private static void record(String state, XHHDPayParams params) {
        // With null params only the state is written, e.g. "game unpaid"; otherwise the order ID
        // and money follow, e.g. "game unpaid XY17...100001 6" after the Pay 6 button.
        GameActivity.CALLBACKS.add(state + (params == null ? "" : " " + params.getOrderID() + " " + params.getMoney()));
    }

    private static List<String> states() {
        // Keeps entries containing "paid", which also matches "unpaid", so both states stay while
        // onVerifyResult and CLOSED drop out.
        return GameActivity.CALLBACKS.stream().filter(c -> c.contains("paid")).collect(Collectors.toList());
    }

    /** Starts the game with a pay-state listener, logged in through the Xiaomi channel when asked. */
    private void start(boolean login) throws Exception {
        game = startGame();
        // Registered right after startGame so it is in place before any pay; a later setPayState
        // adds a second listener that is also told, as the first test shows.
        XhhdFuseSDK.getInstance().setPayState(listener("game"));
        if (login) {
            // Button 0 is Login; waiting for onVerifyResult makes the later pay run as a logged-in
            // user.
            button(0).performClick();
            waitForCallback("onVerifyResult");
        }
    }

    /** Leaves room for background requests that must not come, then runs what they would post. */
    private static void settle() throws InterruptedException {
        // The sleep gives a request that should not be sent time to reach the server, so a count
        // assertion after it can really fail; idle then runs any main-thread work an answer
        // posted.
        Thread.sleep(400);
        idle();
    }

    private WebViewActivity startedPage() {
        // Builds the activity from the Intent the game last started, so the page gets its extras;
        // each call consumes one started Intent, so call it once per launch.
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void payAndWaitForStates(final int count) throws Exception {
        // Button 1 is Pay 6; waiting on a count rather than a fixed delay lets the state arrive
        // from the background requests.
        button(1).performClick();
        waitFor(() -> states().size() >= count);
    }

    private int count(String path) {
        // Counts come from the server's log for the whole test and are never reset, so later
        // assertions include earlier presses.
        return Collections.frequency(server.requestedPaths(), path);
    }

    @Test
    public void xiaomiPayPlacesOrderAndTellsEachListenerUnpaidWithSavedParams() throws Exception {
        start(true);
        XhhdFuseSDK.getInstance().setPayState(listener("second"));
        // With two listeners, one pay must produce two states, one for each.
        payAndWaitForStates(2);
        String order = XianyuPay.getInstance().getXyOrderNo();
        // Both listeners hear unpaid because the server's /merge/status always answers payStatus
        // 0.
        assertEquals(Arrays.asList("game unpaid " + order + " 6", "second unpaid " + order + " 6"), states());
        // The SDK stores the pay params under the key jyxKa99; reading them back checks the order
        // ID and the role fields the game passed.
        XHHDPayParams saved = (XHHDPayParams) XHHDSharedPreferencess.getSharedPreferencesByObject(game, "jyxKa99");
        assertEquals(Arrays.asList(order, "r1", "Hero"), Arrays.asList(saved.getOrderID(), saved.getRoleId(), saved.getRoleName()));
        // With the default verifiedStatus 0 no limit query is made, so /merge/amount stays at 0
        // while one order and one status query are sent.
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(count("/merge/order"), count("/merge/status"), count("/merge/amount")));
    }

    @Test
    public void payVerifyStatusesAskTheVerifiedListenerFirst() throws Exception {
        start(true);
        final List<Integer> asked = new ArrayList<Integer>();
        final IVerifiedCallback[] pending = new IVerifiedCallback[1];
        // The listener only records: it keeps the callback in pending so the test chooses later
        // how to answer.
        XhhdFuseSDK.getInstance().setVerifiedListener((status, callback) -> {
            asked.add(status);
            pending[0] = callback;
        });
        payAndWaitForStates(1); // NO_VERIFY pays without asking
        assertTrue(asked.isEmpty());
        // PAY_VERIFY, LOGIN_PAY_VERIFY, FORCE_PAY_VERIFY: asked first; these answers go on to pay.
        int[] statuses = {2, 3, 4};
        // Answer i goes with status i: PAY_VERIFY gets onSuccess, LOGIN_PAY_VERIFY onCancel and
        // FORCE_PAY_VERIFY isVerified.
        List<Consumer<IVerifiedCallback>> answers = Arrays.asList(IVerifiedCallback::onSuccess, IVerifiedCallback::onCancel, IVerifiedCallback::isVerified);
        for (int i = 0; i < statuses.length; i++) {
            // Changes the init settings the SDK already holds, so no restart is needed between
            // rounds.
            XhhdFuseSDK.getInstance().getInitalizeBean().setVerifiedStatus(statuses[i]);
            button(1).performClick();
            settle();
            assertEquals(statuses[i], (int) asked.get(i));
            // i + 1 is the count from before this round: the NO_VERIFY pay made one order and each
            // earlier round one more, so round 0 still sees 1, which shows the order waits for the
            // answer.
            assertEquals(i + 1, count("/merge/order"));
            answers.get(i).accept(pending[0]);
            // asked holds i + 1 entries and states had one from the NO_VERIFY pay, so states >
            // asked means this round's pay has reported.
            waitFor(() -> states().size() > asked.size());
        }
        button(1).performClick(); // FORCE_PAY_VERIFY cancelled: no order
        settle();
        pending[0].onCancel();
        settle();
        // The four orders are the NO_VERIFY pay plus the three answered rounds.
        assertEquals(4, count("/merge/order"));
    }

    @Test
    public void mustVerifyQueriesTheLimitAndARefusalOnlyShowsItsMessage() throws Exception {
        // verifiedStatus 5 travels in the init answer, so it is set before start; with it, each
        // pay first queries /merge/amount.
        server.verifiedStatus = 5;
        server.limitReached = true;
        start(true);
        // The server answers the limit query with code 1015 and limitMsg, and the SDK shows that
        // message as a toast.
        button(1).performClick();
        waitFor(() -> "您的充值金额已达上限".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        // One limit query and no order: the refusal stops the pay.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(count("/merge/amount"), count("/merge/order")));
        server.limitReached = false;
        payAndWaitForStates(1);
        // The counts are cumulative: the second limit query passed and led to the first order.
        assertEquals(Arrays.asList(2, 1), Arrays.asList(count("/merge/amount"), count("/merge/order")));
        // A body that is not JSON on the amount path makes the SDK show the toast checked below
        // instead of paying.
        server.bodies.put("/merge/amount", "<html>502</html>");
        button(1).performClick();
        waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noOrderBeforeLoginAndAmountsBelowOneStopBeforeThePlatform() throws Exception {
        start(false);
        button(1).performClick();
        // idle runs whatever the press posted; the order count below shows the press before login
        // placed nothing.
        idle();
        button(0).performClick();
        waitForCallback("onVerifyResult");
        XHHDPayParams params = new XHHDPayParams();
        // A money value below one: the SDK still places the order, as the wait on getXyOrderNo
        // shows.
        params.setMoney("0.5");
        XianyuPay.getInstance().pay(params);
        waitFor(() -> XianyuPay.getInstance().getXyOrderNo() != null);
        settle();
        // The press before login placed no order; the 0.5 order reached neither the platform nor a query.
        assertEquals(Arrays.asList(1, 0), Arrays.asList(count("/merge/order"), count("/merge/status")));
        // No listener heard anything about either press.
        assertTrue(states().isEmpty());
    }

    @Test
    public void withoutPayPluginTheWebPayPageReportsJsStatesAndItsClose() throws Exception {
        // Cleared before start, so the pay press finds no pay plugin and opens the SDK's own page.
        withoutPlugins();
        start(false);
        button(1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String order = XianyuPay.getInstance().getXyOrderNo();
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class, null);
        // The page URL is the payUrl that the server's /merge/order answer gave: baseUrl plus
        // /pay/page?orderId= and the order.
        assertEquals(server.baseUrl() + "/pay/page?orderId=" + order, shadowOf(web).getLastLoadedUrl());
        WebViewDialog.JavascriptInterface bridge = (WebViewDialog.JavascriptInterface) shadowOf(web).getJavascriptInterface("Javascript");
        // States 0 and 2 report unpaid, 1 reports paid and 9 reports nothing, so four calls leave
        // three entries.
        bridge.payState("0");
        bridge.payState("1");
        bridge.payState("2");
        bridge.payState("9");
        String unpaid = "game unpaid " + order + " 6";
        assertEquals(Arrays.asList(unpaid, "game paid " + order + " 6", unpaid), states());
        // A link in the page is loaded once, by the page itself with the Referer header.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/next"));
        assertEquals(server.baseUrl() + "/page/next", shadowOf(web).getLastLoadedUrl());
        // back2Game closes the page, and the fourth state comes from the status query the close
        // starts, whose unpaid answer reaches the listener.
        bridge.back2Game();
        waitFor(() -> states().size() == 4);
        assertFalse(dialog.isShowing());
        assertTrue(received(CLOSED));
        // Only the close queried the status; the states sent through the bridge did not.
        assertEquals(1, count("/merge/status"));
    }

    @Test
    public void webPayPageStaysOpenOnOtherKeysAndBackClosesItOnce() throws Exception {
        start(false);
        // Built directly with OPEN_TYPE_PAY, so no order is placed; only key handling is under
        // test.
        WebViewDialog dialog = new WebViewDialog(game, server.baseUrl() + "/page/k", "支付页面", WebViewDialog.OPEN_TYPE_PAY);
        dialog.show();
        idle();
        // Each key is sent as a down and an up; volume down must leave the dialog showing and back
        // must close it.
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_BACK}) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            assertEquals(key == KeyEvent.KEYCODE_VOLUME_DOWN, dialog.isShowing());
        }
        // Exactly one CLOSED: back closed the page once and the volume key reported nothing.
        assertEquals(1, Collections.frequency(GameActivity.CALLBACKS, CLOSED));
    }

    @Test
    public void adImageOpensWebViewActivityOnItsPageWithTheBridge() throws Exception {
        // adStatus 1 makes the init answer carry adData, so the ad popup shows after login.
        server.adStatus = 1;
        start(true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ADdowDialog);
        ADdowDialog ad = (ADdowDialog) ShadowDialog.getLatestDialog();
        // Clicking the ad image dismisses the popup and starts WebViewActivity.
        find(ad.getWindow().getDecorView(), ImageView.class, null).performClick();
        assertFalse(ad.isShowing());
        WebViewActivity page = startedPage();
        // The title is adTitle from the init answer, and the URL below is the default adJumpUrl,
        // /page/ad.
        assertNotNull(find(page.getWindow().getDecorView(), TextView.class, "活动"));
        WebView web = find(page.getWindow().getDecorView(), WebView.class, null);
        assertEquals(server.baseUrl() + "/page/ad", shadowOf(web).getLastLoadedUrl());
        WebViewActivity.JavascriptInterface bridge = (WebViewActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("Javascript");
        bridge.payState("1");
        bridge.payState("0");
        bridge.payState("2");
        // The entries carry no order or money, so this bridge passes null params: 1 gives paid, 0
        // and 2 give unpaid.
        assertEquals(Arrays.asList("game paid", "game unpaid", "game unpaid"), states());
        bridge.back2Game();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void deprecatedInitPayRouteOpensWebViewActivityAndItsTypeDecidesTheCloseReport() throws Exception {
        start(false);
        // With OPEN_TYPE_OTHERS the page opens in WebViewActivity and its close must not report
        // CLOSED.
        XianyuDuPay_Papa.getInstance().initPay(server.baseUrl() + "/page/other", WebViewDialog.OPEN_TYPE_OTHERS);
        WebViewActivity activity = startedPage();
        View other = activity.getWindow().getDecorView();
        assertNotNull(find(other, TextView.class, "支付页面"));
        assertEquals(server.baseUrl() + "/page/other", shadowOf(find(other, WebView.class, null)).getLastLoadedUrl());
        find(other, Button.class, "返回游戏").performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(received(CLOSED));
        // The same route with OPEN_TYPE_PAY: its back button reports CLOSED and then a pay state
        // with null params.
        XianyuDuPay_Papa.getInstance().initPay(server.baseUrl() + "/pay/page?orderId=X1", WebViewDialog.OPEN_TYPE_PAY);
        find(startedPage().getWindow().getDecorView(), Button.class, "返回游戏").performClick();
        assertTrue(received(CLOSED));
        waitFor(() -> states().contains("game unpaid"));
    }

    @Test
    public void webPageDialogTurnsOnlyInLandscapeAndBack2GameClosesIt() throws Exception {
        start(false);
        WebPageDialog portrait = WebPageDialog.newInstance(server.baseUrl() + "/page/p");
        portrait.show(game);
        idle();
        // In portrait the view keeps rotation 0.
        assertEquals(0f, portrait.getView().getRotation(), 0f);
        portrait.dismiss();
        // The qualifier affects only views made after it, so a new dialog is created for
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        WebPageDialog page = WebPageDialog.newInstance(server.baseUrl() + "/page/l");
        page.show(game);
        idle();
        // In landscape the dialog's root view is rotated by 270 degrees.
        assertEquals(270f, page.getView().getRotation(), 0f);
        WebView web = find(page.getView(), WebView.class, null);
        assertEquals(server.baseUrl() + "/page/l", shadowOf(web).getLastLoadedUrl());
        ((WebPageDialog.JavascriptInterface) shadowOf(web).getJavascriptInterface("Javascript")).back2Game();
        idle();
        assertFalse(page.isAdded());
        // The two closes are the portrait dialog's dismiss and the landscape dialog's back2Game.
        assertEquals(2, Collections.frequency(GameActivity.CALLBACKS, CLOSED)); // one per close
    }

    @Test
    public void webDialogFromItsLayoutTurnsInLandscapeAndReportsOneClose() throws Exception {
        // Landscape is set before start here, so the game itself starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        start(false);
        WebDialog dialog = WebDialog.newInstance(server.baseUrl() + "/page/w");
        dialog.show(game);
        idle();
        View root = dialog.getView();
        assertEquals(270f, root.getRotation(), 0f);
        // Looked up by the layout's own IDs, which checks that this dialog inflates that layout.
        assertEquals("返回游戏", ((TextView) root.findViewById(R.id.xianyufuse_pay_titleBar_back_tv)).getText().toString());
        WebView web = root.findViewById(R.id.xianyufuse_pay_webview);
        assertEquals(server.baseUrl() + "/page/w", shadowOf(web).getLastLoadedUrl());
        // As on the pay page, the client takes the link itself and returns true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/page/next"));
        Object bridge = shadowOf(web).getJavascriptInterface("Javascript");
        // The bridge's class is not named here, so back2Game is found and called by reflection;
        // setAccessible allows a class that is not public.
        java.lang.reflect.Method back2Game = bridge.getClass().getMethod("back2Game");
        back2Game.setAccessible(true);
        back2Game.invoke(bridge);
        idle();
        assertFalse(dialog.isAdded());
        // One close gives exactly one CLOSED.
        assertEquals(1, Collections.frequency(GameActivity.CALLBACKS, CLOSED));
    }

    /** The first view of the type (with the text, when one is given) under root. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Give text only with TextView types such as Button; the view's text is trimmed before it
        // is compared.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString().trim()))) {
            return (T) root;
        }
        // Depth-first with children in order, so the first match in layout order wins; a view that
        // is not a ViewGroup ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // null when no view under root matches.
        return null;
    }
}
