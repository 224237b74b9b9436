/*
 * The Application hooks and init, with the branches init rests on.
 */
package com.talvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.talvirio.example.GameActivity;
import com.talvirio.gamesdk.bean.InitalizeBean;
import com.talvirio.gamesdk.facilitators.XianYuFuseAdapter;
import com.talvirio.gamesdk.facilitators.XianyuSDKListener;
import com.talvirio.gamesdk.inter.IXHHDActivitySDKListener;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.MethodName;
import com.talvirio.gamesdk.verify.XYHttpsnc;
import com.talvirio.gamesdk.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tests set fields on the stub server before startGame, so the init answer carries the values they
 * then read back from the SDK or check through the game's recorded callbacks.
 */
public class InitTest extends SdkTestBase {

    @Test
    public void attachLoadsConfigAndBuildsTheChannelApplicationHook() throws Exception {
        // These params were loaded when the application attached, before any test step ran; only
        // two configured keys are checked here.
        XhhdParams params = XhhdFuseSDK.getInstance().getSDKParams();
        assertEquals("2882303761517000000", params.getString("XIAOMI_APPID"));
        assertTrue(params.getBoolean("DEBUG_MODES"));
        // XiaomiApplication.onAPPCreate initialised the platform: its splash end registered the
        // callback that finishes a splash at once.
        final boolean[] splashDone = {false};
        // The activity passed is null, and the flag is checked straight after the call, so the
        // splash must finish inline rather than from posted work.
        XhhdFuseSDK.getInstance().launchSplashListener(null, () -> splashDone[0] = true);
        assertTrue(splashDone[0]);
    }

    @Test
    public void initPostsToServerStoresBeanAndLoadsPlugins() throws Exception {
        // These three server fields are echoed in the init answer, so the bean must hold exactly
        // 3, 9 and the URL; update_force stays 0 because the test does not set it.
        server.verifiedStatus = 3;
        server.loginStencilId = 9;
        server.customerUrl = "http://127.0.0.1/help";
        startGame();
        InitalizeBean bean = XhhdFuseSDK.getInstance().getInitalizeBean();
        assertEquals(3, bean.getVerifiedStatus());
        assertEquals(9, bean.getLogin_stencil_id());
        assertEquals("http://127.0.0.1/help", bean.getCustomerUrl());
        assertEquals(0, bean.getUpdate_force());
        // Init must have posted to the init endpoint and reported a result whose code starts with
        // 1; the two support checks show that the same init loaded the plugins.
        assertTrue(server.requestedPaths().contains("/init/sdk/init"));
        assertTrue(received("onResult(1"));
        assertTrue(XhhdFuseSDK.getInstance().isUserSupport(MethodName.login));
        assertTrue(XhhdFuseSDK.getInstance().isPaySupport(MethodName.Pay.pay));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void forceUpdateShowsUpdateDialog() throws Exception {
        // A value of 1 makes the init answer demand a forced update; idling the main looper runs
        // the posted work that shows the dialog.
        server.updateForceApp = 1;
        startGame();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void forceUpdateWithoutUpdateDataShowsNoDialog() throws Exception {
        // This raw body replaces the stub's generated answer: updateForceApp is 1 but data has no
        // update fields, so the forced-update branch must show nothing.
        server.bodies.put("/init/sdk/init", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"updateForceApp\":1}}");
        startGame();
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    @Test
    public void initResultSkipsListenersWithoutInitCallback() throws Exception {
        startGame();
        // The proxy implements only the listener interface and returns null for every method
        // except equals, which compares identity, so the SDK can store and compare it while it has
        // no init hook.
        IXHHDActivitySDKListener plain = (IXHHDActivitySDKListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IXHHDActivitySDKListener.class}, (p, m, a) -> m.getName().equals("equals") ? p == a[0] : null);
        XhhdFuseSDK.getInstance().setSDKListener(plain);
        // The result is delivered directly, and it must still reach the game's onInitBack even
        // though this listener cannot take it.
        XhhdFuseSDK.getInstance().onInitResult(true);
        assertTrue(received("onInitBack(true)"));
    }

    @Test
    public void httpPostSendsWithNoOrEmptyParams() throws Exception {
        // A null parameter map and an empty one must both still send the request and return a
        // non-null answer.
        assertNotNull(new XYHttpsnc().httpPost(server.baseUrl() + "/page/a", null));
        assertNotNull(new XYHttpsnc().httpPost(server.baseUrl() + "/page/b", new HashMap<String, String>()));
    }

    @Test
    public void testServerDomainShowsNotice() throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        // Points the auth URL at a local test path; setting up the activity must then show a
        // notice alert whose message holds the expected text.
        values.put("XHHD_AUTH_URL", "http://127.0.0.1:1/sdktest");
        DataCenter.getInstance().setDevelopInfo(new XhhdParams(values));
        Robolectric.buildActivity(GameActivity.class).setup();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertTrue(shadowOf(notice).getMessage().toString().contains("测试服"));
    }

    @Test
    public void signCheckOnRefusesAnAppNotSignedWithTheGivenCertificate() throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("open_sign_check", "true");
        set(DataCenter.getInstance().getXianYuFuse(), XianYuFuseAdapter.class, "developInfo", new XhhdParams(values));
        XhhdFuseSDK.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(GameActivity.class).setup();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refusal.isShowing());
        assertEquals("* 请前往官方渠道下载正版游戏 *", shadowOf(refusal).getMessage().toString());
        assertFalse(shadowOf(refusal).isCancelable());
    }

    @Test
    public void mapNotOfFourEntriesIsRefusedWithoutCallback() throws Exception {
        final List<String> results = new ArrayList<String>();
        // Only three of the four keys are given, so init must neither call back nor keep a
        // context, even after the main looper has been idled.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("xianyu_gameid", "10086");
        extras.put("xianyu_cid", "7");
        extras.put("xianyu_channel", "xiaomi");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
        XhhdFuseSDK.getInstance().init(activity, extras, new XianyuSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code + msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertNull(XhhdFuseSDK.getInstance().getContext());
    }

    @Test
    public void initWithoutApplicationReportsFailure() throws Exception {
        final List<Integer> codes = new ArrayList<Integer>();
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("xianyu_gameid", "10086");
        extras.put("xianyu_cid", "7");
        extras.put("xianyu_channel", "xiaomi");
        extras.put("xianyu_clientkey", "example-client-key");
        // All four keys are present, but this new adapter has no application behind it and reports
        // exactly one result, code 2.
        new XianYuFuseAdapter().init(Robolectric.buildActivity(GameActivity.class).get(), extras, new XianyuSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                codes.add(code);
            }
        });
        assertEquals(java.util.Collections.singletonList(2), codes);
    }

    @Test
    public void serverDownLeavesNoInitBean() throws Exception {
        // With the server stopped, the init request fails; the sleep gives the background request
        // time to fail before idling runs its callback, so the game still hears code 1 and no bean
        // is stored.
        server.stop();
        Robolectric.buildActivity(GameActivity.class).setup();
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received("onResult(1"));
        assertNull(XhhdFuseSDK.getInstance().getInitalizeBean());
    }
}
