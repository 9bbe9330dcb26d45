/*
 * Lets tests wait for work done on other threads and posted to the Robolectric main looper. It
 * sleeps briefly and runs pending main-looper tasks until the condition holds, and fails the test
 * after 10 s.
 */
package com.valrorio.meridian;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until something has happened, for at most 10 s. */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is fixed before the first check, so slow conditions share one 10 s budget.
        long end = System.currentTimeMillis() + 10000;
        // A condition already true returns at once, without idling the looper.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail() throws AssertionError, which leaves the loop.
                fail("nothing within 10 s");
            }
            Thread.sleep(10);
            // Runs whatever background threads have posted to the main looper, so their callbacks
            // can make the condition true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
