/*
 * Base of the SDK's tests: each test runs the example game (its Application is set in
 * robolectric.properties) against a fresh stand-in server on the port the game's configuration
 * names, and the SDK's process-wide singletons are cleared after each test, as a new process would
 * have them.
 */
package com.talvirio.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.talvirio.example.ExampleGameRun;
import com.talvirio.example.GameActivity;
import com.talvirio.gamesdk.facilitators.XianYuFuseAdapter;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.XianyuPay;
import com.talvirio.gamesdk.plugin.XianyuUser;
import com.talvirio.gamesdk.plugin.xydefault.FloatViewManager;
import com.talvirio.gamesdk.utils.PluginFactory;
import com.talvirio.standin.SdkStandInServer;
import com.xiaomi.sdk.XhhdXiaomiSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected SdkStandInServer server;
    protected ActivityController<GameActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = new SdkStandInServer("example-client-key");
        server.start(Uri.parse(XhhdFuseSDK.getInstance().getSDKParams().getString("XHHD_AUTH_URL")).getPort());
    }

    @After
    public void clearProcess() throws Exception {
        // The SDK's requests still running end here and their answers reach this test's game,
        // not the next one's.
        waitFor(() -> !requestRunning());
        idle();
        server.stop();
        GameActivity.CALLBACKS.clear();
        setStatic(XhhdFuseSDK.class, "instance", null);
        setStatic(DataCenter.class, "mDataCenter", null);
        setStatic(DataCenter.class, "isLogin", false);
        setStatic(XianYuFuseAdapter.class, "isInited", false);
        setStatic(XianyuUser.class, "instance", null);
        setStatic(XianyuPay.class, "instance", null);
        setStatic(PluginFactory.class, "instance", null);
        setStatic(FloatViewManager.class, "instance", null);
        setStatic(XhhdBaseChannelSDK.class, "lastLoginTime", 0L);
        set(XhhdXiaomiSDK.getInstance(), XhhdBaseChannelSDK.class, "state", XhhdBaseChannelSDK.SDKState.StateDefault);
        set(XhhdXiaomiSDK.getInstance(), XhhdBaseChannelSDK.class, "loginAfterInit", false);
    }

    /** Starts the game (init included) and waits for the init answer from the server. */
    protected GameActivity startGame() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return XhhdFuseSDK.getInstance().getInitalizeBean() != null;
            }
        });
        return controller.get();
    }

    /** The game's configuration without its plugin list: the SDK's built-in login and pay pages. */
    protected void withoutPlugins() throws Exception {
        Field field = PluginFactory.class.getDeclaredField("supportedPlugins");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(PluginFactory.getInstance())).clear();
    }

    /** The game's menu button at that index (Login, Pay 6, Switch account, Logout, User centre, Exit). */
    protected View button(int index) {
        return ((ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread.getName().matches("pool-.*|AsyncTask #.*|Thread-.*")
                    && state != Thread.State.WAITING && state != Thread.State.TIMED_WAITING && state != Thread.State.TERMINATED) {
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        ExampleGameRun.waitFor(condition);
    }

    protected static void waitForCallback(String prefix) throws Exception {
        ExampleGameRun.waitFor(ExampleGameRun.received(prefix));
    }

    protected static boolean received(String prefix) throws Exception {
        return ExampleGameRun.received(prefix).call();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        set(null, owner, name, value);
    }

    protected static void set(Object target, Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    protected static Object get(Object target, Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(target);
        assertNotNull(value);
        return value;
    }
}
