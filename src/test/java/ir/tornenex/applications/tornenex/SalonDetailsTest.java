/*
 * Covers a post's details screen, opened from a category card, a hot post or a similar post. It
 * checks the detail rows, videos, samples and contact intents, and that Back leaves full-screen
 * views before leaving the screen. It also checks the favourite mark and ratings: one rating a
 * week, editable, posted to the backend and folded into the card's average. openCard and
 * backToList are also called by other tests to move between a list and a post.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Fragments.SalonDetails;
import ir.tornenex.applications.tornenex.Fragments.SelectCategory;
import ir.tornenex.applications.tornenex.Objects.RateLogItem;

import ir.tornenex.applications.tornenex.Objects.Request;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Jobs 6, 7 and 8 on a post: its details, favourite mark and rating. */
@RunWith(RobolectricTestRunner.class)
public class SalonDetailsTest {

    /** Goes back from a post to its list and returns the list's cards. */
    static ViewPager backToList() {
        // Returns whatever pager is shown after Back, so callers read the cards from it again
        // instead of keeping an older reference.
        AppDriver.activity.onBackPressed();
        return AppDriver.shownCards();
    }

    /**
     * Clicks the card tagged mview plus the position. A card the pager has not created yet is not
     * found, so far positions need setCurrentItem first. The 500 ms run lets the details screen
     * settle before callers look inside it.
     */
    static View openCard(ViewPager cards, int position) {
        cards.findViewWithTag("mview" + position).performClick();
        View details = AppDriver.waitForScreen(SalonDetails.class).getView();
        AppDriver.run(500);
        return details;
    }

    /**
     * Sends a down event and an up event at one point, 100 ms apart in event time. It then runs
     * 100 ms so a click the view posts is handled.
     */
    private static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.run(100);
    }

    /** Touches the user's rating bar at the given star. */
    private static void rate(View details, int stars) {
        RatingBar bar = details.findViewById(R.id.user_rating);
        // This is the width of the star area alone, without the left and right padding.
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Aims at the middle of the chosen star. For a 5-star bar with left padding 10 and a 200
        // px star area, 5 stars gives x = 10 + 200 × 4.5 / 5 = 190.
        tap(bar, bar.getPaddingLeft() + width * (stars - 0.5f) / bar.getNumStars(), bar.getHeight() / 2f);
    }

    @Test
    public void detailsShowThePostAndItsContactsOpenTheirApps() {
        MainActivity activity = AppDriver.start();
        View details = openCard(CategoryTest.openCategory(0), 0);

        assertEquals("Rose Studio - Manicure", text(details, R.id.screen_title));
        RecyclerView detailRows = details.findViewById(R.id.details_container).findViewById(R.id.the_list);
        // Post 101 has nine detail rows, and the first is its service description.
        assertEquals(9, detailRows.getAdapter().getItemCount());
        assertEquals("Manicure, gel nails and nail art", text(AppDriver.row(detailRows, 0), R.id.item_detaile));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.videos_list)).getAdapter().getItemCount());
        // Opening a post puts it first in the list getPostsbyFeed(350) returns.
        assertEquals(0, activity.getPostsbyFeed(350).indexOf(activity.getPostById("101")));

        RecyclerView contacts = details.findViewById(R.id.contacts_list);
        // The contact rows come in the order the taps below check: Telegram, Instagram, WhatsApp,
        // website, phone and map.
        assertEquals(6, contacts.getAdapter().getItemCount());
        AppDriver.clickRow(contacts, 0);
        AppDriver.assertStarted(Intent.ACTION_VIEW, "https://telegram.me/sara_b");
        AppDriver.clickRow(contacts, 1);
        Intent instagram = AppDriver.nextStartedIntent();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/sara_b.beauty", instagram.getDataString());
        AppDriver.clickRow(contacts, 2);
        // WhatsApp is not installed here, so its row gives a toast instead of an intent.
        AppDriver.waitForToast(R.string.whats_app_not_installed_on_the_device);
        AppDriver.clickRow(contacts, 3);
        AppDriver.assertStarted(Intent.ACTION_VIEW, "https://sara_b.example/");
        AppDriver.clickRow(contacts, 4);
        AppDriver.assertStarted(Intent.ACTION_DIAL, "tel:09151000000");
        AppDriver.clickRow(contacts, 5);
        Intent map = AppDriver.nextStartedIntent();
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // The address is percent-encoded in the maps search query, with each space as %20.
        assertEquals("https://www.google.com/maps/search/?api=1&query=Mashhad,%20Ahmadabad%20Blvd.,%20No.%2010",
                map.getDataString());
    }

    @Test
    public void turningTheScreenOnDetailsStartsAgainAtTheCategories() {
        AppDriver.start();
        openCard(CategoryTest.openCategory(0), 0);
        MainActivity activity = AppDriver.rotate();
        // After rotation only one fragment is held, the category grid, so the details screen is
        // not restored.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(AppDriver.screen() instanceof SelectCategory);
    }

    @Test
    public void hotPostTapOpensItsDetails() {
        MainActivity activity = AppDriver.start();
        ViewGroup hotPosts = AppDriver.screen().getView().findViewById(R.id.hot_posts_container);
        // The hot posts are searched by title among the container's children. If none matches,
        // nothing is clicked and the wait for SalonDetails fails.
        for (int i = 0; i < hotPosts.getChildCount(); i++)
            if (text(hotPosts.getChildAt(i), R.id.post_title).equals("Orchid Salon - Hair colouring"))
                hotPosts.getChildAt(i).performClick();
        View details = AppDriver.waitForScreen(SalonDetails.class).getView();
        // A post opened from the hot posts sets the feed to REQUEST_FOR_HOT_POSTS.
        assertEquals(Request.REQUEST_FOR_HOT_POSTS, activity.FEED);
        assertEquals("Orchid Salon - Hair colouring", text(details, R.id.screen_title));
    }

    @Test
    public void samplesOpenFullScreenAtTheTappedOneAndClose() {
        AppDriver.start();
        View details = openCard(CategoryTest.openCategory(0), 1);
        RecyclerView samples = details.findViewById(R.id.samples_grid);
        ViewPager fullScreen = details.findViewById(R.id.full_screen_samples);
        assertEquals(2, samples.getAdapter().getItemCount());

        AppDriver.clickRow(samples, 1);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        // The pager shows the samples in reverse order.
        assertEquals(0, fullScreen.getCurrentItem());
        AppDriver.activity.onBackPressed();
        assertEquals(View.GONE, fullScreen.getVisibility());
        assertTrue(AppDriver.screen() instanceof SalonDetails);

        AppDriver.clickRow(samples, 0);
        // With two samples, tapping sample 0 opens pager item 1 and sample 1 opens item 0, so the
        // item is count - 1 - position.
        assertEquals(1, fullScreen.getCurrentItem());
        // A tap at (1, 1) on the full-screen image closes the pager without needing Back.
        tap(fullScreen.findViewById(R.id.salon_full_screen_sample), 1, 1);
        assertEquals(View.GONE, fullScreen.getVisibility());
    }

    @Test
    public void backLeavesAFullScreenVideoFirst() {
        AppDriver.start();
        View details = openCard(CategoryTest.openCategory(0), 0);
        RecyclerView videos = details.findViewById(R.id.videos_list);
        // Takes the WebView of the last video row, whose chrome client is then called by hand.
        WebView player = AppDriver.row(videos, videos.getAdapter().getItemCount() - 1).findViewById(R.id.webView);
        View video = new View(AppDriver.activity);
        // The player asks its chrome client to show the video full screen.
        shadowOf(player).getWebChromeClient().onShowCustomView(video, () -> { });
        SalonDetails screen = (SalonDetails) AppDriver.screen();
        assertTrue(screen.videoInFullScreen);

        // Back first removes the full-screen video view from its parent and clears the flag, while
        // SalonDetails stays the current screen.
        AppDriver.activity.onBackPressed();
        assertFalse(screen.videoInFullScreen);
        assertNull(video.getParent());
        assertSame(screen, AppDriver.screen());
    }

    @Test
    public void similarPostTapShowsThatPost() {
        MainActivity activity = AppDriver.start();
        View details = openCard(CategoryTest.openCategory(0), 1);
        RecyclerView similar = details.findViewById(R.id.similar_list);
        // Post 102's author has three other posts, all cached by the start's hot and top posts.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < similar.getAdapter().getItemCount(); i++)
            titles.add(text(AppDriver.row(similar, i), R.id.title_tv));
        Collections.sort(titles);
        // The titles are sorted so the check does not depend on the list's order.
        assertEquals(Arrays.asList("Jasmine Salon - Eyebrow", "Rose Studio - Manicure", "Violet Studio - Eyelash extensions"), titles);
        String title = text(AppDriver.row(similar, 0), R.id.title_tv);

        AppDriver.clickRow(similar, 0);
        // Tapping a similar post shows it in the same details view and puts it first in the list
        // for feed 350.
        assertEquals(title, text(details, R.id.screen_title));
        assertEquals(title, activity.getPostsbyFeed(350).get(0).getPostTitle());
    }

    @Test
    public void favouriteMarkPutsThePostInTheDrawersFavourites() {
        MainActivity activity = AppDriver.start();
        View details = openCard(CategoryTest.openCategory(0), 1);
        details.findViewById(R.id.favorite_button).performClick();
        // Card 1 in the first category is post 102, which the favourites list then shows as Lotus
        // Studio - Manicure.
        assertTrue(activity.isThisPostFavorite("102"));

        AppDriver.clickDrawer(5, 0);
        ViewPager cards = AppDriver.shownCards();
        assertEquals(Request.REQUEST_FOR_FAVORITE_POSTS, activity.FEED);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("Lotus Studio - Manicure", text(cards.findViewWithTag("mview0"), R.id.title));

        // Pressing the button again on the favourite post unmarks it, so the list is empty again.
        openCard(cards, 0).findViewById(R.id.favorite_button).performClick();
        AppDriver.clickDrawer(5, 0);
        AppDriver.waitForToast(R.string.toast_message_no_favorite_items_so_far);
    }

    @Test
    public void ratingIsKeptPostedLimitedToAWeekEditableAndShownInTheList() {
        MainActivity activity = AppDriver.start();
        // Hair colour in Mashhad: post 105 (5 from 6 votes) and post 106 (3 from 7 votes).
        ViewPager cards = CategoryTest.openCategory(3);
        View details = openCard(cards, 1);
        rate(details, 5);
        // userWantsToEditRate gives the user's stored rate for an id, and 0 when there is none.
        assertEquals(5, activity.userWantsToEditRate("106"));
        // The first rating raises post 106's count from 7 to 8 at once on the details screen.
        assertEquals("(8 votes)", text(details, R.id.participant_no_tv));
        AppDriver.waitUntil(() -> AppDriver.backend().requests.contains("/upload_rate.php"));

        cards = backToList();
        // (3 × 7 + 5) / 8 = 3.25, which the card's half-star bar shows as 3.5.
        assertEquals(3.5f, ((RatingBar) cards.findViewWithTag("mview1").findViewById(R.id.rating)).getRating(), 0);

        rate(openCard(cards, 0), 4);
        // A second post rated within the same week is refused with a toast, and nothing is stored
        // for 105.
        AppDriver.waitForToast(R.string.rate_once_a_week);
        assertEquals(0, activity.userWantsToEditRate("105"));

        rate(openCard(backToList(), 1), 1);
        // Rating 106 again is allowed because it already holds a rating, so the stored rate
        // becomes 1 and the count stays 8.
        assertEquals(1, activity.userWantsToEditRate("106"));
        cards = backToList();
        // (26 - 5 + 1) / 8 = 2.75, shown as 3.
        assertEquals(3f, ((RatingBar) cards.findViewWithTag("mview1").findViewById(R.id.rating)).getRating(), 0);
        // Stored ratings are told apart by the whole id: post 6's is not 106's, nor changes it.
        assertEquals(0, activity.userWantsToEditRate("6"));
        // As the checks show, the second and third arguments act as the previous rate and the new
        // rate. After 0 to 2 and then 2 to 3, post 6 holds 3 and post 106 still holds 1.
        activity.handleRatingLocallyAndGlobally("6", 0, 2);
        activity.handleRatingLocallyAndGlobally("6", 2, 3);
        assertEquals(1, activity.userWantsToEditRate("106"));
        assertEquals(3, activity.userWantsToEditRate("6"));
        // A rate packed after an id reads back whole, though 12.7 is not exact as a float.
        assertEquals(7, new RateLogItem(12, 7).parsRateValue(12.7f));

        // The server keeps the ratings: a later start lists the post with its new count.
        AppDriver.start();
        // A fresh start reads the count from the backend again, so the eight votes outlast the
        // restart.
        assertEquals("(8 votes)", text(CategoryTest.openCategory(3).findViewWithTag("mview1"), R.id.participant_no_tv));
    }
}
