/*
 * Waits for work that other threads hand to the main looper. Each round drains the looper, then
 * tests the condition, then sleeps 10 ms of real time, and the test fails once the deadline
 * passes.
 */
package com.dorvonor.cdzp.testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: AQuery and OkGo answer on the main looper. */
public final class Idle {

    private Idle() {
    }

    public static void until(String what, BooleanSupplier condition) {
        // 15 s is the default deadline.
        until(what, condition, 15000);
    }

    public static void until(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Tested right after idle(), so a reply posted during the drain counts in the same
            // round.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing.
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }
}
