/*
 * Checks the drawer's favourites list (row 5) and recently viewed list (row 6). When empty, each
 * gives its own toast. After two skin-cleaning posts are viewed and one is marked favourite, a new
 * start lists both as recent and the marked one as favourite. The feed is set to the matching
 * Request constant for each list.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Objects.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the drawer's favourites and recently viewed posts. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void emptyListsShowToastsAndViewedAndMarkedPostsSurviveARestart() {
        AppDriver.start();
        AppDriver.clickDrawer(5, 0);
        AppDriver.waitForToast(R.string.toast_message_no_favorite_items_so_far);
        AppDriver.clickDrawer(6, 0);
        AppDriver.waitForToast(R.string.toast_message_no_recent_items_so_far);

        SalonDetailsTest.openCard(CategoryTest.openCategory(7), 0);
        // Skin cleaning in Mashhad has three posts; the start's top-two answer leaves out post 137.
        ViewPager cards = SalonDetailsTest.backToList();
        // Post 137 is not among the first cards created, so the pager is moved to position 2 and
        // given 500 ms before that card is opened.
        cards.setCurrentItem(2);
        AppDriver.run(500);
        SalonDetailsTest.openCard(cards, 2).findViewById(R.id.favorite_button).performClick();

        // Starting again gives a new MainActivity, so the lists below depend only on what the
        // first run stored.
        MainActivity activity = AppDriver.start();
        // Only the favourites and recent answer brings post 137 on this start.
        AppDriver.waitUntil(() -> activity.getPostById("137") != null);
        AppDriver.clickDrawer(6, 0);
        cards = AppDriver.shownCards();
        assertEquals(Request.REQUEST_FOR_RECENTLY_VIEWED_POSTS, activity.FEED);
        // The two recent posts are the one opened at position 0 and post 137.
        assertEquals(2, cards.getAdapter().getCount());

        AppDriver.clickDrawer(5, 0);
        assertEquals(Request.REQUEST_FOR_FAVORITE_POSTS, activity.FEED);
        // The same pager object now shows the favourites, so it was refilled in place for the new
        // feed.
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("Aster Clinic - Facials", text(cards.findViewWithTag("mview0"), R.id.title));
    }
}
