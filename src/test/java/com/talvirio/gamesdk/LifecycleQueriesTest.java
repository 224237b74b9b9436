/*
 * Lifecycle and splash forwarding, the SDK's queries, and the preferences store.
 */
package com.talvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talvirio.example.GameActivity;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.facilitators.XianYuFuseAdapter;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.MethodName;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.verify.UserToken;
import com.talvirio.gamesdk.view.SplashActivityListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.sdk.XiaomiApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LifecycleQueriesTest extends SdkTestBase {

    @Test
    public void lifecycleReachesActivityCallbacksInOrderAndTheChannel() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // Only four hooks are overridden, so the list shows which lifecycle events reach the
        // callback and in what order; stop is driven later but records nothing.
        XhhdFuseSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }
        });
        GameActivity game = startGame();
        // The channel adapter registered its callback at init; the game's onCreate reached it.
        assertSame(game, get(MiCommplatform.getInstance(), MiCommplatform.class, "mainActivity"));
        // Finishes the lifecycle on the controller that startGame built; after destroy the
        // platform's mainActivity must be null again.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("start", "resume", "pause", "destroy"), calls);
        assertNull(getMainActivity());
        // The application hooks built at attach are the configured proxy.
        List<?> hooks = (List<?>) get(DataCenter.getInstance().getXianYuFuse(), XianYuFuseAdapter.class, "applicationListeners");
        // Exactly one application hook is kept, and it is the Xiaomi application class.
        assertEquals(1, hooks.size());
        assertTrue(hooks.get(0) instanceof XiaomiApplication);
    }

    /**
     * Reads the platform singleton's private mainActivity field by reflection so the test can
     * check it is cleared after destroy.
     */
    private static Object getMainActivity() throws Exception {
        java.lang.reflect.Field field = MiCommplatform.class.getDeclaredField("mainActivity");
        field.setAccessible(true);
        return field.get(MiCommplatform.getInstance());
    }

    @Test
    public void splashFinishesAtOnceOnlyWithoutCallbacks() {
        final int[] done = {0};
        SplashActivityListener listener = () -> done[0]++;
        // A new adapter with no activity callback finishes the splash inline, so the count goes
        // from 0 to 1; with a callback set, the same call does not finish it inline and the count
        // stays 1.
        new XianYuFuseAdapter().launchSplashListener(null, listener);
        assertEquals(1, done[0]);
        XianYuFuseAdapter withCallback = new XianYuFuseAdapter();
        withCallback.setActivityCallback(new ActivityCallbackAdapter());
        withCallback.launchSplashListener(null, listener);
        assertEquals(1, done[0]);
    }

    @Test
    public void queriesAnswerFromConfigurationPluginsAndInitMap() throws Exception {
        // Before startGame the SDK hands back a placeholder token with suid "0" that is not
        // successful.
        UserToken placeholder = XhhdFuseSDK.getInstance().getUToken();
        assertEquals("0", placeholder.getSuid());
        assertFalse(placeholder.isSuc());
        startGame();
        XhhdFuseSDK sdk = XhhdFuseSDK.getInstance();
        assertTrue(sdk.isUserSupport(MethodName.login));
        assertFalse(sdk.isUserSupport(MethodName.showAccountCenter));
        assertTrue(sdk.isPaySupport(MethodName.Pay.pay));
        // The channel 7 comes from the cid in the init map; on the SDK the int is read from
        // getCurrChannel and the string from getCurrChannels, which is the reverse of the
        // adapter's pair tested below.
        assertEquals(7, sdk.getCurrChannel());
        assertEquals("7", sdk.getCurrChannels());
        assertEquals("com.talvirio.example.GameActivity", sdk.getGameActivityName());
        assertEquals("115", sdk.getSDKVersionCode());
        assertEquals("example-client-key", DataCenter.getInstance().xianyu_clientkey);
        assertEquals("10086", sdk.getSDKParams().getString("XHHD_APPID"));
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().className, sdk.getApplicationName());
    }

    @Test
    public void channelFallsBackToTheInitMapsCid() throws Exception {
        // A bare adapter with no configuration falls back to the data center's init map: cid "12"
        // gives "12" and 12, while "abc" does not parse and gives 0.
        XianYuFuseAdapter adapter = new XianYuFuseAdapter();
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("xianyu_cid", "12");
        DataCenter.getInstance().initData(extras);
        assertEquals("12", adapter.getCurrChannel());
        assertEquals(12, adapter.getCurrChannels());
        extras.put("xianyu_cid", "abc");
        DataCenter.getInstance().initData(extras);
        assertEquals(0, adapter.getCurrChannels());
        // With no configuration, both the activity name and the version code come back as empty
        // strings.
        assertEquals("", adapter.getGameActivityName());
        assertEquals("", adapter.getSDKVersionCode());
    }

    @Test
    public void preferencesKeepStringsObjectsAndLists() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // On an empty store, a string key returns the given default, an object key returns null
        // and the list is empty.
        assertEquals("none", XHHDSharedPreferencess.getSharedPreferences(context, "k", "none"));
        assertNull(XHHDSharedPreferencess.getSharedPreferencesByObject(context, "jyxKa99"));
        assertTrue(XHHDSharedPreferencess.getDataByList(context).isEmpty());

        XHHDSharedPreferencess.saveSharedPreferences(context, "k", "v");
        assertEquals("v", XHHDSharedPreferencess.getSharedPreferences(context, "k", "none"));
        XHHDPayParams params = new XHHDPayParams();
        params.setMoney("6");
        params.setOrderID("XY1");
        // The object is stored under this key and read back as a separate instance whose fields
        // match: money "6" and order "XY1".
        XHHDSharedPreferencess.saveSharedPreferencesByObject(context, "jyxKa99", params);
        XHHDPayParams back = (XHHDPayParams) XHHDSharedPreferencess.getSharedPreferencesByObject(context, "jyxKa99");
        assertEquals("6", back.getMoney());
        assertEquals("XY1", back.getOrderID());
        // Two strings are saved and come back in the same order; removeByKey then reports true and
        // the string key returns its default again.
        XHHDSharedPreferencess.saveDataByList(context, new ArrayList<String>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), XHHDSharedPreferencess.getDataByList(context));
        assertTrue(XHHDSharedPreferencess.removeByKey(context, "k"));
        assertEquals("none", XHHDSharedPreferencess.getSharedPreferences(context, "k", "none"));
        try {
            // A plain Object is not Serializable, so saving it must throw; AssertionError is not
            // an Exception, so if the save succeeds the catch does not swallow the failure.
            XHHDSharedPreferencess.saveSharedPreferencesByObject(context, "o", new Object());
            throw new AssertionError("a non-serializable object was saved");
        } catch (Exception expected) {
            assertTrue(expected.getMessage().contains("Serializable"));
        }
    }
}
