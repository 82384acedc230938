package com.galtalor;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Shared by the tests: the backend stand-in, and waiting for replies that arrive on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in once per JVM and puts its state back to the seed data. */
    public static void startBackend() {
        backend.Backend.start();
        backend.Backend.reset();
    }

    /** Runs the main looper until the condition holds (network replies are delivered there), at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Drops the local-broadcast receivers that screens of earlier tests left registered: LocalBroadcastManager is a
     * process singleton, so without this a "drawer_menu" or "token_send" broadcast also reaches old screens.
     */
    public static void freshLocalBroadcasts() {
        try {
            java.lang.reflect.Field f = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
