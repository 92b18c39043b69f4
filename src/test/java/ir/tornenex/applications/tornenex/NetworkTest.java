/*
 * Tests how the app reacts to lost connectivity and to replies it cannot use. Offline at launch,
 * it shows a toast, ends the splash animation and keeps the main content hidden until connectivity
 * returns. A posts request answered with an object leaves the grid in place. A request whose reply
 * is empty is sent six times in all before a failure toast.
 */
package ir.tornenex.applications.tornenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import ir.tornenex.applications.tornenex.Fragments.SelectCategory;
import ir.tornenex.applications.tornenex.Objects.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: network changes and replies that don't come. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Test
    public void offlineShowsToastAndStopsTheLogoThenComingOnlineLoadsTheScreen() {
        AppDriver.launch();
        // Connectivity is dropped right after launch and the change is announced, so the splash
        // screen sees the device as offline.
        AppDriver.setOnline(false);
        AppDriver.connectivityChanged();
        AppDriver.waitForToast(R.string.toast_message_user_offline);
        AppDriver.run(1000);
        View screen = AppDriver.screen().getView();
        // After a second of run time the splash logo's animation must have ended, not only the
        // toast been shown.
        assertTrue(screen.findViewById(R.id.splash_background).getAnimation().hasEnded());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.primary_content_container).getVisibility());

        AppDriver.setOnline(true);
        AppDriver.connectivityChanged();
        AppDriver.waitUntil(() -> screen.findViewById(R.id.primary_content_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anObjectForAPostsRequestCountsAsNothingFound() {
        MainActivity activity = AppDriver.start();
        // The request uses a made-up host, and the backend's request log holds just the path and
        // query, which is what is matched below.
        String query = "/query.php/?order=stats_march2021&userLimitedCity=0";
        activity.handleRequest(new Request(Request.SELECT_CATEGORY, Request.REQUEST_FOR_CATEGORY_POSTS, "https://service.example" + query));
        AppDriver.waitUntil(() -> AppDriver.backend().requests.contains(query));
        AppDriver.run(1000);
        assertTrue(AppDriver.screen() instanceof SelectCategory);
    }

    @Test
    public void anEmptyReplyIsSentFiveTimesMoreThenFails() {
        MainActivity activity = AppDriver.start();
        String query = "/query.php/?order=unknown_order";
        activity.handleRequest(new Request(Request.SELECT_CATEGORY, Request.REQUEST_FOR_SEARCH_DISTRICTS, "https://service.example" + query));
        AppDriver.waitForToast(R.string.faild_run);
        AppDriver.run(1000);
        // One first send plus five resends makes six identical requests.
        assertEquals(6, AppDriver.backend().requests.stream().filter(query::equals).count());
    }
}
