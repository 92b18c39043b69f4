/*
 * Exercises searching in the app through AppDriver: typing into the category screen's search
 * field, submitting it by the keyboard's Go action or the search button, and narrowing an open
 * category list by district in a dialog. Each test starts the app, enters a query with the type
 * helper, then waits for a toast or for the card pager's adapter count to change. It then checks
 * the activity's FEED mode, the screen title or the backend's request log.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Fragments.SelectCategory;

import ir.tornenex.applications.tornenex.Objects.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 5: searching from the category screen and by district inside a list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The field is looked up on the screen shown at each call, so successive calls in one test
     * always target the current screen; the text is set last, after the field holds focus.
     */
    private static void type(String query) {
        EditText field = AppDriver.screen().getView().findViewById(R.id.search_field);
        field.requestFocus();
        // The window reports the focused view to the activity.
        shadowOf(AppDriver.activity).setCurrentFocus(field);
        field.setText(query);
    }

    @Test
    public void searchWithGoListsTheCitysResults() {
        MainActivity activity = AppDriver.start();
        type("studio");
        ((EditText) AppDriver.screen().getView().findViewById(R.id.search_field)).onEditorAction(EditorInfo.IME_ACTION_GO);

        ViewPager cards = AppDriver.shownCards();
        // The toast is the number_founded_posts text formatted with 6, the count of matches for
        // "studio".
        AppDriver.waitForToast(R.string.number_founded_posts, "6");
        // FEED switches to the search-results mode, so the cards now come from the search answer
        // rather than a category.
        assertEquals(Request.REQUEST_FOR_SEARCH_RESULTS, activity.FEED);
        assertEquals("Search results", text(AppDriver.screen().getView(), R.id.screen_title));
        // The pager holds the same six posts that the toast counted.
        assertEquals(6, cards.getAdapter().getCount());
    }

    @Test
    public void shortInvalidOrFruitlessSearchesShowToasts() {
        AppDriver.start();
        // Two characters are too short to be sent.
        type("ab");
        AppDriver.click(R.id.search_button);
        AppDriver.waitForToast(R.string.string_too_short);
        // In Java source this is the four characters ab\c: it is long enough, so the backslash
        // alone makes it invalid.
        type("ab\\c");
        AppDriver.click(R.id.search_button);
        AppDriver.waitForToast(R.string.string_invalid);
        // A valid query that matches nothing gives a third toast.
        type("nowhere");
        AppDriver.click(R.id.search_button);
        AppDriver.waitForToast(R.string.toast_message_no_result_found);
        // None of the three searches left the category screen.
        assertTrue(AppDriver.screen() instanceof SelectCategory);
    }

    @Test
    public void backWhileSearchingDiscardsTheResult() {
        MainActivity activity = AppDriver.start();
        type("studio");
        AppDriver.screen().getView().findViewById(R.id.search_button).performClick();
        // Back is pressed while the search request is still running.
        activity.onBackPressed();
        AppDriver.waitUntil(() -> !activity.searchRequestInProgress);
        // After the request finishes, more time is run so that a late result would have had the
        // chance to switch screens.
        AppDriver.run(500);
        assertTrue(AppDriver.screen() instanceof SelectCategory);
        // Back only dropped the search; it did not close the app.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void districtSearchAnswerKeepsTheExpiredPostsTheListHides() {
        MainActivity activity = AppDriver.start();
        // The switch hides expired posts, so the list opened below shows post 102 alone.
        DrawerTest.tapExpiredSwitch();
        activity.onBackPressed();
        AppDriver.waitUntil(() -> !activity.drawerOpen);
        // Eyelashes in Mashhad: post 102, and post 103 in Vakilabad, which has expired.
        ViewPager cards = CategoryTest.openCategory(1);
        assertEquals(1, cards.getAdapter().getCount());
        AppDriver.click(R.id.search_bar_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) dialog.findViewById(R.id.search_field_district)).setText("Vakilabad");
        dialog.findViewById(R.id.submit_button).performClick();
        // The count reaching 2 shows that the district search answer is shown as it comes, expired
        // post 103 included, though the list hid it before.
        AppDriver.waitUntil(() -> cards.getAdapter().getCount() == 2);
    }

    @Test
    public void districtSearchInsideAListShowsTheServersAnswer() {
        MainActivity activity = AppDriver.start();
        ViewPager cards = CategoryTest.openCategory(0);
        // The request count is taken before the dialog opens, so the check after the empty submit
        // proves that nothing was sent.
        int requests = AppDriver.backend().requests.size();
        AppDriver.click(R.id.search_bar_container);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView district = dialog.findViewById(R.id.search_field_district);
        assertEquals("Ahmadabad", district.getAdapter().getItem(0));

        dialog.findViewById(R.id.submit_button).performClick();
        // With both fields empty, submit keeps the dialog open.
        assertTrue(dialog.isShowing());
        assertEquals(requests, AppDriver.backend().requests.size());

        district.setText("Sajjad");
        ((EditText) dialog.findViewById(R.id.search_field_category_based)).setText("lotus");
        dialog.findViewById(R.id.submit_button).performClick();
        AppDriver.waitUntil(() -> cards.getAdapter().getCount() == 1);
        assertEquals(Request.REQUEST_FOR_SEARCH_RESULTS, activity.FEED);
        assertEquals("Lotus Studio - Manicure", text(cards.findViewWithTag("mview0"), R.id.title));
        // The query must carry category C, the code of the list openCategory(0) opens, city 0
        // (Mashhad) and both typed values.
        assertTrue(AppDriver.backend().requests.contains("/query.php/?order=district_query_update&category=C"
                + "&userLimitedCity=0&search_query=lotus&districts_nearby=Sajjad"));
    }
}
