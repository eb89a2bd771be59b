package com.wellebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellebex.net.listener.IHttpRequestListener;
import com.wellebex.netbus.v1.manager.WellebexUserManager;
import com.wellebex.netbus.v1.response.user.UserLoginRes;
import com.wellebex.stub.server.HospitalServer;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in (on the port the app's shipped settings name) with fresh data, logs the
 * seeded account in through the app's user manager, and waits for background requests by idling the
 * main looper until a condition holds.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void start() {
        // Called from each test class's @BeforeClass, so every class starts with fresh data.
        HospitalServer.start();
    }

    /** The seeded account: phone 13800138000, password 123456. */
    public static void login() {
        // The request completes in the background, so this waits for the logged-in state rather
        // than for the callback.
        WellebexUserManager.getInstance().login(null, "13800138000", "123456", new IHttpRequestListener<UserLoginRes>() {
            @Override
            public void onSuccess(UserLoginRes data, List<UserLoginRes> dataList, String json) {
            }

            @Override
            public void onFail(String exceptionCode, String errMsg) {
                // This runs during idle() inside waitFor, so the AssertionError ends the waiting
                // test.
                fail(errMsg);
            }
        });
        waitFor(WellebexUserManager::isUserRealLogined);
    }

    public static void waitFor(BooleanSupplier condition) {
        // A 10-second limit measured on the wall clock, not on Robolectric's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idle first, so callbacks queued by background work run before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true in the
            // last round still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the background request");
            }
            try {
                // A short sleep gives background threads time between idles.
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                // An interrupt becomes an unchecked exception, so waitFor needs no throws clause.
                throw new IllegalStateException(ex);
            }
        }
    }
}
