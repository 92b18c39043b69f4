/*
 * Checks that submitting another city in the location dialog stores the spinner position as a
 * string under USER_CITY_KEY in USER_PREFS and shows the city name. It also checks that each grid
 * card is recoloured and recounted for that city and that the hot-post pager shows the city's
 * posts.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: choosing a city. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {

    /**
     * Reads the default colour of the card's background ColorStateList. A row that is not a
     * CardView throws ClassCastException.
     */
    private static int cardColor(View card) {
        return ((CardView) card).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void choosingAnotherCitySavesItAndShowsItsCountsAndHotPosts() {
        MainActivity activity = AppDriver.start();
        View screen = AppDriver.screen().getView();
        RecyclerView categories = screen.findViewById(R.id.categories_recycler_view);
        // The city changes with the grid scrolled to its last card, the only pink one.
        int pink = activity.getColor(R.color.thePink);
        // Fetching row 20 leaves the grid at its end, so the rows checked afterwards are the ones
        // bound again after the change.
        assertEquals(pink, cardColor(AppDriver.row(categories, 20)));
        AppDriver.click(R.id.location);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.city_drop_down_list)).setSelection(1);
        dialog.findViewById(R.id.submit_button).performClick();
        // Runs 500 ms of scheduled work so the new city's answers are in before the checks.
        AppDriver.run(500);

        assertEquals("1", activity.getSharedPreferences(MainActivity.USER_PREFS, Context.MODE_PRIVATE)
                .getString(MainActivity.USER_CITY_KEY, null));
        assertEquals("Tehran", text(screen, R.id.user_city));
        // Each card shown takes its own category's count: Tehran has no salon information (R) post.
        assertEquals("0 posts", text(categories.findViewHolderForAdapterPosition(17).itemView, R.id.count_tv));
        // Walks from 19 down to 0, so every card but the last is checked to have lost the pink
        // colour.
        for (int position = 19; position >= 0; position--)
            assertNotEquals(pink, cardColor(AppDriver.row(categories, position)));
        // Eyelashes: two posts in Mashhad, one in Tehran.
        assertEquals("1 posts", text(AppDriver.row(categories, 1), R.id.count_tv));
        ViewPager hotPosts = screen.findViewById(R.id.hot_posts_container);
        assertEquals(View.VISIBLE, hotPosts.getVisibility());
        // Tehran shows two hot posts, and the pager is visible because it has some.
        assertEquals(2, hotPosts.getAdapter().getCount());
    }
}
