/*
 * Checks the app's launch and its category screen. It covers the cover view with a rotating splash
 * background, which gives way to the main content once a network change lets the first data come
 * in. It also checks the city name, search hint, category counts and self-advancing hot-post pager
 * shown then, and the dialogs opened on a first start and on a later one. Time and connectivity
 * are driven through AppDriver. One test edits the backend's shared post list in place and puts it
 * back in a finally block, so that later tests see the same data.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Fragments.SelectCategory;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.IdentityHashMap;
import java.util.Map;

/** Job 1: the start and the category screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartRevealsCategoriesOfTheCityWithHotPostsAndAsksForTheCity() {
        MainActivity activity = AppDriver.launch();
        AppDriver.run(16);
        View screen = AppDriver.screen().getView();
        assertTrue(AppDriver.screen() instanceof SelectCategory);
        // Until data arrives, the cover is shown and the main content is kept INVISIBLE rather
        // than GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cover_content_container).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.primary_content_container).getVisibility());
        assertTrue(screen.findViewById(R.id.splash_background).getAnimation() instanceof RotateAnimation);
        // The navigation list is filled before any network data, with 14 rows.
        assertEquals(14, ((RecyclerView) activity.findViewById(R.id.navigation_list)).getAdapter().getItemCount());

        // The change in connectivity starts the loading; the primary content turning visible marks
        // that the counts and posts are in.
        AppDriver.connectivityChanged();
        AppDriver.waitUntil(() -> screen.findViewById(R.id.primary_content_container).getVisibility() == View.VISIBLE);

        assertEquals("Mashhad", text(screen, R.id.user_city));
        assertEquals("Search among 37 salons", ((EditText) screen.findViewById(R.id.search_field)).getHint().toString());
        RecyclerView categories = screen.findViewById(R.id.categories_recycler_view);
        // There is one row for each of the 21 categories.
        assertEquals(21, categories.getAdapter().getItemCount());
        // Eyelashes in Mashhad: two posts, one of them expired; expired posts are shown by default.
        assertEquals("2 posts", text(AppDriver.row(categories, 1), R.id.count_tv));
        ViewPager hotPosts = screen.findViewById(R.id.hot_posts_container);
        assertEquals(3, hotPosts.getAdapter().getCount());
        AppDriver.run(3100);
        // The pager turns by itself: after 3100 ms it has moved exactly one page on from the
        // first.
        assertEquals(1, hotPosts.getCurrentItem());

        // The city dialog opens alone on the first run, though the server has a newer version.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The one dialog is the city dialog, known by its drop-down list.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.city_drop_down_list));
    }

    @Test
    public void withoutHotPostsTheCategoriesAreRevealedWithoutThePager() {
        // Keys are compared by identity, so each post gets back its own mark even if two posts
        // hold equal content.
        Map<JsonObject, JsonElement> hot = new IdentityHashMap<>();
        // remove hands back the removed "hot" value, or null where a post has none.
        for (JsonObject post : AppDriver.backend().posts)
            hot.put(post, post.remove("hot"));
        try {
            AppDriver.start();
        } finally {
            // The marks are put back even if start fails, since the post list is shared by later
            // tests.
            hot.forEach((post, mark) -> post.add("hot", mark));
        }
        // With no hot posts, the pager is removed from the layout, not just hidden.
        assertEquals(View.GONE, AppDriver.screen().getView().findViewById(R.id.hot_posts_container).getVisibility());
    }

    @Test
    public void laterStartWithNewerVersionOffersTheUpdateInTheStore() {
        AppDriver.start();
        // The second start is a later start, so the first-run city dialog no longer opens.
        MainActivity activity = AppDriver.start();
        // The screen checks the version when its counts and posts are in, and the version reply
        // may come after them: a later round of requests, on the next network change, finds it.
        AppDriver.waitUntil(() -> activity.lastVersionAvailable == 15);
        AppDriver.connectivityChanged();
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() != null);

        Dialog update = ShadowDialog.getLatestDialog();
        // Lacking the city drop-down, this dialog is the update offer and not the city dialog.
        assertNull(update.findViewById(R.id.city_drop_down_list));
        assertEquals("Version 15 adds search by district inside every list.", text(update.getWindow().getDecorView(), R.id.description));
        update.findViewById(R.id.submit_button).performClick();
        // Submit opens the app's own store page, built from its package name.
        AppDriver.assertStarted(Intent.ACTION_VIEW, "market://details?id=" + activity.getPackageName());
    }
}
