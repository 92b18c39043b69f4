package ir.tornenex.applications.tornenex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.BackendServer;

/**
 * Plays the host's part for the tests: starts MainActivity against the backend stand-in, sends
 * the connectivity broadcast Android sends on start, and runs the main looper while replies come
 * in.
 */
class AppDriver {

    static BackendServer backend() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the backend stand-in did not start", e);
        }
    }

    /** Starts the app and waits until the category screen is revealed. */
    static MainActivity start() {
        backend();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        connectivityChanged(activity);
        waitUntil(() -> activity.findViewById(R.id.primary_content_container) != null
                && activity.findViewById(R.id.primary_content_container).getVisibility() == View.VISIBLE);
        return activity;
    }

    static void connectivityChanged(MainActivity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 20 s. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }
}
