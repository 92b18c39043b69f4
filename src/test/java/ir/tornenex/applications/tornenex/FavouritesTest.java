package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;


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

        SalonDetailsTest.openCard(CategoryTest.openCategory(0), 0);
        SalonDetailsTest.openCard(SalonDetailsTest.backToList(), 1).findViewById(R.id.favorite_button).performClick();

        MainActivity activity = AppDriver.start();
        AppDriver.waitUntil(() -> activity.getPostById("101") != null && activity.getPostById("102") != null);
        AppDriver.clickDrawer(6, 0);
        ViewPager cards = AppDriver.shownCards();
        assertEquals(350, activity.FEED);
        assertEquals(2, cards.getAdapter().getCount());

        AppDriver.clickDrawer(5, 0);
        assertEquals(300, activity.FEED);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("Lotus Studio - Manicure", text(cards.findViewWithTag("mview0"), R.id.title));
    }
}
