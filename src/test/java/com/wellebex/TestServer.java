package com.wellebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wellebex.stub.server.HospitalServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in (on the port the app's shipped settings name) with fresh data, and waits
 * for background requests by idling the main looper until a condition holds.
 */
public final class TestServer {

    private TestServer() {
    }

    public static void start() {
        HospitalServer.start();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the background request");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }
}
