package ir.tornenex.applications.tornenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Fragments.SalonsList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;

/**
 * Plays the host's part for the tests: starts MainActivity against the backend stand-in, sends
 * the connectivity broadcast Android sends on start, runs the main looper and draws the frames
 * while replies come in, and taps what a user taps.
 */
class AppDriver {

    /** The activity started last, whose window gets the frames. */
    static MainActivity activity;
    private static ActivityController<MainActivity> controller;
    private static final Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    static BackendServer backend() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("the backend stand-in did not start", e);
        }
    }

    /** Creates and shows MainActivity against the backend stand-in. */
    static MainActivity launch() {
        backend();
        // Replies still on their way to an earlier test's activity arrive before this one starts.
        activity = null;
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        run(16);
        ShadowDialog.reset();
        // Frames come at their times, so animations take their durations on the app's clock.
        ShadowChoreographer.setPaused(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the app, or starts it again on the saved settings, until the categories show. */
    static MainActivity start() {
        launch();
        return waitForCategories();
    }

    /** Turns the screen, which makes Android build the activity again, until the categories show. */
    static MainActivity rotate() {
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity = controller.configurationChange(turned).visible().get();
        return waitForCategories();
    }

    /** Sends the connectivity broadcast Android sends on start and waits for the categories. */
    private static MainActivity waitForCategories() {
        connectivityChanged();
        waitUntil(() -> activity.findViewById(R.id.primary_content_container).getVisibility() == View.VISIBLE);
        return activity;
    }

    static void connectivityChanged() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(16);
    }

    static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the app's clock run for the given time, drawing a frame every 16 ms as the screen does. */
    static void run(long millis) {
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (activity != null && activity.getWindow() != null)
                activity.getWindow().getDecorView().draw(screen);
        }
    }

    /** Runs the app, a frame at a time, until the condition holds, for up to 20 s. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            run(16);
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
    }

    static Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static <T extends Fragment> T waitForScreen(Class<T> type) {
        waitUntil(() -> screen() != null && screen().getClass() == type && screen().getView() != null);
        return type.cast(screen());
    }

    /** Waits for the list screen to settle and returns its cards. */
    static ViewPager shownCards() {
        View list = waitForScreen(SalonsList.class).getView();
        waitUntil(() -> list.findViewById(R.id.loading_progress_bar).getVisibility() != View.VISIBLE);
        run(1000);
        return list.findViewById(R.id.salons_list);
    }

    /** Waits until the app's toast has shown the message. */
    static void waitForToast(String message) {
        TextView toast = activity.findViewById(R.id.toast_container);
        waitUntil(() -> toast.getText().toString().equals(message));
    }

    static void waitForToast(int message, Object... arguments) {
        waitForToast(activity.getString(message, arguments));
    }

    static void click(int id) {
        screen().getView().findViewById(id).performClick();
        run(16);
    }

    /** Scrolls the list to the row and returns it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        run(32);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        run(16);
    }

    /** Opens the drawer with the screen's menu button. */
    static void openDrawer() {
        click(R.id.menu_button);
        waitUntil(() -> activity.drawerOpen);
    }

    /** Opens the drawer and taps a row, or a sub-item of a group. */
    static void clickDrawer(int position, int subItem) {
        openDrawer();
        RecyclerView list = activity.findViewById(R.id.navigation_list);
        if (subItem == 0) {
            row(list, position).performClick();
        } else {
            row(list, position).findViewById(R.id.item_title).performClick();
            row(list, position).findViewById(subItem).performClick();
        }
        waitUntil(() -> !activity.drawerOpen);
        run(100);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent nextStartedIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    static void assertStarted(String action, String uri) {
        Intent intent = nextStartedIntent();
        assertEquals(action, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
