/*
 * Covers the navigation drawer by row position. Rows 2 and 3 load pages into one WebViewScreen,
 * and the children of groups 8 and 10 open the about, complaint, contact, terms and instructions
 * screens. Row 1 returns to the grid, row 11 finishes the activity, row 12 opens an Instagram
 * dialog and row 9 is the expired-posts switch. It also checks the order of Back handling: the
 * loading bar is hidden and the drawer closed before the screen is left. tapExpiredSwitch is also
 * called by other tests.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Fragments.AboutUs;
import ir.tornenex.applications.tornenex.Fragments.ContactUs;
import ir.tornenex.applications.tornenex.Fragments.Instructions;
import ir.tornenex.applications.tornenex.Fragments.ReportComplaint;
import ir.tornenex.applications.tornenex.Fragments.SelectCategory;
import ir.tornenex.applications.tornenex.Fragments.TermsAndConditions;
import ir.tornenex.applications.tornenex.Fragments.WebViewScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9, 12 and 14: the drawer, the static screens and the Back button. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Opens the drawer and taps the expired-posts switch, which leaves the drawer open. */
    static void tapExpiredSwitch() {
        // Callers close the drawer themselves afterwards, either by Back or by waiting on
        // drawerOpen.
        AppDriver.openDrawer();
        AppDriver.clickRow(AppDriver.activity.findViewById(R.id.navigation_list), 9);
    }

    @Test
    public void webItemsOpenTheWebScreenWhichReloadsInPlaceAndEndsTheLoadingBar() {
        MainActivity activity = AppDriver.start();
        View loading = activity.findViewById(R.id.loading_progress_bar);
        // Row 2, child 0 loads the add-post page and leaves the loading bar visible until the page
        // reports it has finished.
        AppDriver.clickDrawer(2, 0);
        WebViewScreen web = AppDriver.waitForScreen(WebViewScreen.class);
        WebView page = web.getView().findViewById(R.id.web_view);
        assertEquals("https://tornenex.me/add/", shadowOf(page).getLastLoadedUrl());
        assertEquals("Add a post", text(web.getView(), R.id.screen_title));
        assertEquals(View.VISIBLE, loading.getVisibility());

        AppDriver.clickDrawer(3, 0);
        // assertSame shows row 3 reuses the open WebViewScreen instead of pushing a new one, and
        // the same WebView then holds the dashboard URL.
        assertSame(web, AppDriver.screen());
        assertEquals("https://tornenex.me/dashbord/", shadowOf(page).getLastLoadedUrl());
        assertEquals("Dashboard", text(web.getView(), R.id.screen_title));
        // Calls the page's WebViewClient by hand because no real load finishes under Robolectric,
        // and the next check shows onPageFinished hides the loading bar.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://tornenex.me/dashbord/");
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }

    @Test
    public void expiredSwitchIsSavedAndUpdatesCountsOrFiltersTheOpenList() {
        MainActivity activity = AppDriver.start();
        RecyclerView categories = AppDriver.screen().getView().findViewById(R.id.categories_recycler_view);
        tapExpiredSwitch();
        // The default true is returned only when the key is absent, so reading false proves the
        // switch wrote it.
        assertFalse(activity.getSharedPreferences(MainActivity.USER_PREFS, Context.MODE_PRIVATE)
                .getBoolean(MainActivity.SHOW_EXPIRED_POSTS_KEY, true));
        // Eyelashes in Mashhad: two posts, one expired.
        assertEquals("1 posts", text(AppDriver.row(categories, 1), R.id.count_tv));
        // This Back press only closes the drawer, and the grid stays.
        activity.onBackPressed();
        AppDriver.waitUntil(() -> !activity.drawerOpen);

        // With expired posts hidden, row 1 lists one card. Turning the switch on again refills the
        // same pager with both posts.
        ViewPager cards = CategoryTest.openCategory(1);
        assertEquals(1, cards.getAdapter().getCount());
        tapExpiredSwitch();
        AppDriver.waitUntil(() -> !activity.drawerOpen);
        assertEquals(2, cards.getAdapter().getCount());

        // Hair extensions in Mashhad has only an expired post: hiding it leaves nothing to show.
        activity.onBackPressed();
        AppDriver.waitForScreen(SelectCategory.class);
        CategoryTest.openCategory(4);
        // Hiding the only expired post empties the open list, so the app toasts and drops back to
        // the grid.
        tapExpiredSwitch();
        AppDriver.waitForToast(R.string.no_remaining_post);
        AppDriver.waitForScreen(SelectCategory.class);
    }

    @Test
    public void groupsAndRowsOpenTheirScreensAndExitFinishes() {
        MainActivity activity = AppDriver.start();
        // Each tap is made from whatever screen the previous one opened, so drawer navigation is
        // checked from each of these screens.
        AppDriver.clickDrawer(8, R.id.sub_item_one);
        AppDriver.waitForScreen(AboutUs.class);
        AppDriver.clickDrawer(8, R.id.sub_item_two);
        AppDriver.waitForScreen(ReportComplaint.class);
        AppDriver.clickDrawer(8, R.id.sub_item_three);
        AppDriver.waitForScreen(ContactUs.class);
        AppDriver.clickDrawer(10, R.id.sub_item_one);
        AppDriver.waitForScreen(TermsAndConditions.class);
        AppDriver.clickDrawer(10, R.id.sub_item_two);
        AppDriver.waitForScreen(Instructions.class);
        AppDriver.clickDrawer(1, 0);
        AppDriver.waitForScreen(SelectCategory.class);
        AppDriver.clickDrawer(11, 0);
        // Row 11 finishes the activity instead of opening a screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void instagramButtonOffersBothAccounts() {
        AppDriver.start();
        AppDriver.clickDrawer(12, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Instagram Tehran", text(dialog.findViewById(R.id.second_link), R.id.title));
        // The dialog's second entry is titled for Tehran, and tapping the first starts the
        // Instagram app on the account in the URL below.
        dialog.findViewById(R.id.first_link).performClick();
        Intent instagram = AppDriver.nextStartedIntent();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/tornenex_mashhad", instagram.getDataString());
    }

    @Test
    public void staticScreensButtonsWorkAndInstructionsVideosFitTheScreen() {
        MainActivity activity = AppDriver.start();
        AppDriver.clickDrawer(8, R.id.sub_item_one);
        AppDriver.waitForScreen(AboutUs.class);
        // On AboutUs, opening the drawer and pressing Back shows that Back closes the drawer
        // first. The screen's own back button then returns to the grid.
        AppDriver.openDrawer();
        activity.onBackPressed();
        AppDriver.waitUntil(() -> !activity.drawerOpen);
        AppDriver.click(R.id.back_button);
        AppDriver.waitForScreen(SelectCategory.class);

        AppDriver.clickDrawer(10, R.id.sub_item_one);
        AppDriver.waitForScreen(TermsAndConditions.class);
        AppDriver.click(R.id.back_button);
        AppDriver.waitForScreen(SelectCategory.class);

        AppDriver.clickDrawer(10, R.id.sub_item_two);
        View instructions = AppDriver.waitForScreen(Instructions.class).getView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Both video views are two thirds of the display width in integer maths: a width of 320 px
        // gives 320 * 10 / 15 = 213.
        assertEquals(width * 10 / 15, instructions.findViewById(R.id.videoWebView1).getLayoutParams().height);
        assertEquals(width * 10 / 15, instructions.findViewById(R.id.videoWebView2).getLayoutParams().height);
        AppDriver.click(R.id.phone_back_up);
        AppDriver.assertStarted(Intent.ACTION_DIAL, "tel:09000000000");
        AppDriver.click(R.id.telegram_back_up);
        AppDriver.assertStarted(Intent.ACTION_VIEW, "https://telegram.me/support_admin");
    }

    @Test
    public void backHidesTheLoadingBarClosesTheDrawerThenGoesBack() {
        MainActivity activity = AppDriver.start();
        AppDriver.clickDrawer(2, 0);
        AppDriver.waitForScreen(WebViewScreen.class);
        AppDriver.openDrawer();

        // A single Back press hides the loading bar left by the web page and closes the drawer,
        // but keeps WebViewScreen. Only a second press returns to the grid.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading_progress_bar).getVisibility());
        AppDriver.waitUntil(() -> !activity.drawerOpen);
        assertTrue(AppDriver.screen() instanceof WebViewScreen);
        activity.onBackPressed();
        AppDriver.waitForScreen(SelectCategory.class);
    }
}
