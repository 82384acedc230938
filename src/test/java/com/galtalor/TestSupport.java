package com.galtalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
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

    /** The next screen the activity starts (waits for network replies); implicit intents and permission requests are skipped. */
    public static Intent started(Activity a) {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** Logs in on the login screen as the user does; returns the intent of the HomePage that the login starts. */
    public static Intent loginToHome(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                && next[0].getComponent() != null && HomePage.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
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
