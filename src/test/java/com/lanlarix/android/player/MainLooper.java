package com.lanlarix.android.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** The tests' way of letting the main looper run: background work delivers its results on it. */
final class MainLooper {
    private MainLooper() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value is there. */
    static <T> T await(Callable<T> value) throws Exception {
        // At most 200 rounds with a 25 ms pause each, about five seconds plus idling; a null value
        // means not there yet.
        for (int i = 0; i < 200; i++) {
            idle();
            T result = value.call();
            if (result != null) return result;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
