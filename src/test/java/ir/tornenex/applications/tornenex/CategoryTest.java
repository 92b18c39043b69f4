/*
 * Drives the category grid through AppDriver and checks what opening a category does. A category
 * with posts switches the feed to category posts and lists them as cards in a ViewPager. A
 * category with no posts, or a tap while offline, gives a toast and leaves the category grid as
 * the current screen. openCategory is also called by other tests, which must have the grid on
 * screen first.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Fragments.SelectCategory;

import ir.tornenex.applications.tornenex.Objects.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: opening a category. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Taps the row at position in the current screen's categories recycler view and returns the
     * card pager AppDriver reports as shown. It throws if the current screen has no
     * categories_recycler_view, so call it only from the grid.
     */
    static ViewPager openCategory(int position) {
        AppDriver.clickRow(AppDriver.screen().getView().findViewById(R.id.categories_recycler_view), position);
        return AppDriver.shownCards();
    }

    @Test
    public void categoryWithPostsListsThemAsCards() {
        MainActivity activity = AppDriver.start();
        ViewPager cards = openCategory(0);

        assertEquals(Request.REQUEST_FOR_CATEGORY_POSTS, activity.FEED);
        assertEquals("Nails", text(AppDriver.screen().getView(), R.id.screen_title));
        // Cards are found by position through their tags, mview0 for the first and mview1 for the
        // second.
        assertEquals(2, cards.getAdapter().getCount());
        View card = cards.findViewWithTag("mview0");
        assertEquals("Rose Studio - Manicure", text(card, R.id.title));
        assertEquals("Sara Bahrami", text(card, R.id.manager));
        assertEquals("Mashhad, Ahmadabad", text(card, R.id.location));
        assertEquals("500,000 Rials", text(card, R.id.cost));
        assertEquals("15%", text(card, R.id.tornenex_off));
        assertEquals(View.VISIBLE, card.findViewById(R.id.star_icon).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.uergent_icon).getVisibility());
        // Post 101 has no rating yet; post 102 has 3.5 from 3 votes.
        assertEquals(View.GONE, card.findViewById(R.id.rating).getVisibility());
        assertEquals("(3 votes)", text(cards.findViewWithTag("mview1"), R.id.participant_no_tv));
    }

    @Test
    public void categoryWithoutPostsOrOfflineStaysWithAToast() {
        AppDriver.start();
        RecyclerView categories = AppDriver.screen().getView().findViewById(R.id.categories_recycler_view);
        // Jobs (S) has no post in Mashhad.
        AppDriver.clickRow(categories, 15);
        AppDriver.waitForToast(R.string.no_remaining_post);

        // The same row 0 that lists cards while online must give the offline toast instead, and
        // the check below proves no screen was pushed.
        AppDriver.setOnline(false);
        AppDriver.clickRow(categories, 0);
        AppDriver.waitForToast(R.string.toast_message_user_offline);
        assertTrue(AppDriver.screen() instanceof SelectCategory);
    }
}
