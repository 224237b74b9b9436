/*
 * Runs the example game under Robolectric, its host, against the stand-in server on 127.0.0.1 (at
 * the port that XHHD_AUTH_URL in the example's SDK configuration names): init, a Xiaomi-channel login, a pay that the
 * channel's billing answers unpaid, then prints every callback the game received.
 * Run: mvn -B -q test -Dtest=ExampleGameRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.talvirio.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.XHHDPayParams;
import com.talvirio.gamesdk.verify.interfaces.IPayStateByGone;
import com.talvirio.standin.SdkStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    /** Idles the main looper until the condition holds, letting background HTTP calls finish. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    public static Callable<Boolean> received(final String prefix) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String callback : GameActivity.CALLBACKS) {
                    if (callback.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    @Test
    public void run() throws Exception {
        SdkStandInServer server = new SdkStandInServer("example-client-key");
        server.start(Uri.parse(XhhdFuseSDK.getInstance().getSDKParams().getString("XHHD_AUTH_URL")).getPort());
        try {
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            waitFor(received("onResult(1"));
            XhhdFuseSDK.getInstance().setPayState(new IPayStateByGone() {
                @Override
                public void getPayResultBySuc(XHHDPayParams params) {
                    System.out.println("[game] paid: order " + params.getOrderID());
                }

                @Override
                public void getPayResultByFailed(XHHDPayParams params) {
                    System.out.println("[game] not paid: order " + params.getOrderID());
                    GameActivity.CALLBACKS.add("notPaid");
                }
            });
            android.view.ViewGroup menu = (android.view.ViewGroup) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            menu.getChildAt(0).performClick();
            waitFor(received("onVerifyResult"));
            menu.getChildAt(1).performClick();
            waitFor(received("notPaid"));
            System.out.println("[example] callbacks received: " + GameActivity.CALLBACKS);
            assertTrue(server.requestedPaths().contains("/merge/status"));
        } finally {
            server.stop();
        }
    }
}
