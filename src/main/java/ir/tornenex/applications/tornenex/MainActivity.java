/*
 * Hosts the one screen container of the app and serves the screens placed in it: the navigation
 * drawer, fragment transitions, network requests, post caches, the user's saved lists, toasts and
 * outside links. Screens call its public methods. handleRequest sends a Request on a background
 * task, and the reply comes back on the main thread through handleResponse, which parses posts
 * into the caches and tells the screen in the container whether anything was found. Favorite,
 * recent and rated ids are kept in lists that are written to shared preferences on every change.
 * Drawer clicks are stored and run only once the drawer has finished closing, and onCreate must
 * run first because it builds the lists, views and preference handle the other methods read.
 */
package ir.tornenex.applications.tornenex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import ir.tornenex.applications.tornenex.Adapters.NavigationDrawerListAdapter;
import ir.tornenex.applications.tornenex.Fragments.AboutUs;
import ir.tornenex.applications.tornenex.Fragments.BaseFragment;
import ir.tornenex.applications.tornenex.Fragments.ContactUs;
import ir.tornenex.applications.tornenex.Fragments.Instructions;
import ir.tornenex.applications.tornenex.Fragments.ReportComplaint;
import ir.tornenex.applications.tornenex.Fragments.SalonsList;
import ir.tornenex.applications.tornenex.Fragments.SelectCategory;
import ir.tornenex.applications.tornenex.Fragments.TermsAndConditions;
import ir.tornenex.applications.tornenex.Fragments.WebViewScreen;
import ir.tornenex.applications.tornenex.Network.NetworkManager;
import ir.tornenex.applications.tornenex.Objects.NavigationDrawerItem;
import ir.tornenex.applications.tornenex.Objects.Post;
import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.Objects.Response;
import ir.tornenex.applications.tornenex.Objects.ToastObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network listener so connectivity changes reach onNetworkConnectionChanged; the
 * receiver that calls it is registered in onCreate and unregistered in onDestroy.
 */
public class MainActivity extends AppCompatActivity implements NetworkManager.NetworkReceiverListener {

    /* OPERATION STATES */
    public static final int OPERATION_PERFORMED = 10, OPERATION_FAILED = 20;

    /* FAVORITE, RECENT, RATED, USER SETTINGS AND LIMITED CITY STRING */
    public static final String FAVORITE_ITEMS = "favoritePosts";
    /**
     * Keys in the USER_PREFS file. The favorite and recent lists are stored as string sets of post
     * ids, and rated posts as a set of entries of the form id|rate, which userWantsToEditRate
     * reads back.
     */
    public static final String RECENTLY_VIEWED_ITEMS = "recentPosts";
    public static final String RATED_POSTS_BY_USER = "ratedPostsByUser";
    public static final String USER_PREFS = "prefs";
    public static final String USER_CITY_KEY = "userCity";
    public static final String SHOW_EXPIRED_POSTS_KEY = "showExpiredPosts";
    /**
     * Stores the time in milliseconds of the last new rating; CanUserRate compares it with the
     * clock to allow one new rating per week.
     */
    public static final String LAST_TIME_USER_RATED = "ltur";

    /* MAIN FEED STATES */
    public int FEED;
    /**
     * currentVersion is read from the build in onCreate; lastVersionAvailable and
     * lastVersionDescription keep their default values until a version-flag reply has been parsed.
     */
    public int currentVersion, lastVersionAvailable;
    public String lastVersionDescription;
    /**
     * Filled by splitting a district-search reply on <br>; stays null until the first such reply
     * arrives.
     */
    public String[] districtSuggestions;
    public String userLimitedCity;
    /**
     * The value -10 means no drawer action is pending. A click stores a position or destination
     * here, and the drawer-close listener runs it and resets the value.
     */
    public int navigationDrawerItemClickedPosition = -10;
    public boolean drawerOpen = false;
    public boolean showExpiredPosts = true;
    public String rateChangedForThisId = null;
    /**
     * Set by screens so that the top back-stack entry is popped the next time the drawer finishes
     * closing; the close listener sets it back to false after the pop.
     */
    public boolean removeTheTopFragment = false;
    /**
     * True from the moment a search request is sent until its reply has been handled in the
     * listener of handleRequest.
     */
    public boolean searchRequestInProgress = false;
    public boolean discardSearchResult = false;

    /* NETWORK VARIABLES */
    private static final int MAX_NETWORK_ATTEMPTS = 6;

    /* NETWORK AND COMMUNICATION VARIABLES */
    private int currentNetworkAttempt = 0;
    /**
     * Kept so onDestroy can unregister it and so handleRequest and notifyNetworkAvailability can
     * ask it for the current network status.
     */
    private NetworkManager networkReceiver;

    /* LAYOUT'S VARIABLES */
    private RecyclerView navigationDrawerList;
    private ViewGroup toastContainer;
    private ProgressBar loadingProgressBar, dialogLoadingProgressBar;
    private TextView toastTextView;
    private DrawerLayout drawerLayout;
    private NavigationDrawerListAdapter adapter;

    /* POSTS' ARRAYS */
    private ArrayList<Post> top2Posts, currentPosts;
    /**
     * Every post parsed from any reply is stored here by id, and a later post with the same id
     * replaces the earlier one. The feed lists and this map hold the same Post objects, so
     * changing a cached post changes it everywhere.
     */
    private HashMap<String, Post> cachedPosts;
    /**
     * Favorites and recent ids are kept newest first; hotItemsIds is replaced by each hot-posts
     * reply; ratedPostsItems holds entries of the form id|rate.
     */
    private ArrayList<String> favoriteItemsIds, recentItemsIds, hotItemsIds, ratedPostsItems;
    /**
     * Queue of toasts waiting to be shown. The toast on screen stays in the queue until its timer
     * removes it.
     */
    ArrayList<ToastObject> toastStack;

    /* USER SETTINGS STATES */
    private SharedPreferences sharedpreferences;
    /**
     * True while a toast is on screen; displayToast does nothing while it is set, so queued toasts
     * wait their turn.
     */
    private boolean toastInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved screens are not restored: every create adds the first screen anew, and the posts
        // the screens show live in this activity, so a restored screen could not be rebuilt.
        super.onCreate(null);
        Log.d("app starts off", "onCreat() method");
        //Setting language to English
        String languageToLoad = "en";
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Updates the base context's resources, so strings and formatting from here on use the
        // English locale.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);

        // The order matters: the lists must exist before the preferences are read into them, and
        // the views must be found before the drawer list and its listener are set up.
        initializeArrays();
        initializeGlobalViews();
        initializeNavigationDrawerList();
        handleDrawerLayout();

        retrieveFavoriteAndRecentAndRatedItemsIdsFromPrefs();

        // The receiver's callback looks up the screen in the container and returns at once if
        // there is none, so it can be registered before the first screen is added.
        registerNetworkReceiver();

        currentVersion = BuildConfig.VERSION_CODE;

        // The first screen is added last, after every list and view it may ask this activity for.
        addFirstFragment();
    }

    private void initializeArrays() {
        top2Posts = new ArrayList<>();
        currentPosts = new ArrayList<>();
        cachedPosts = new HashMap<>();
        favoriteItemsIds = new ArrayList<>();
        recentItemsIds = new ArrayList<>();
        hotItemsIds = new ArrayList<>();
        ratedPostsItems = new ArrayList<>();
        toastStack = new ArrayList<>();
    }

    private void initializeGlobalViews() {
        drawerLayout = findViewById(R.id.top_container);
        // Locks the drawer closed against swipe gestures; toggleDrawer still opens it from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
        navigationDrawerList = findViewById(R.id.navigation_list);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        toastContainer = findViewById(R.id.toast_parent);
        toastTextView = findViewById(R.id.toast_container);
    }

    private void initializeNavigationDrawerList() {
        navigationDrawerList.setHasFixedSize(true);
        navigationDrawerList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NavigationDrawerListAdapter(this, getNavigationDrawerItems());
        navigationDrawerList.setAdapter(adapter);
    }

    private void handleDrawerLayout() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
                excuteNavigationDrawerItemTask(navigationDrawerItemClickedPosition);
                navigationDrawerList.scrollToPosition(0);
                // Pops the top screen after the pending item has run, then clears the request so
                // the next close does not pop again.
                if (removeTheTopFragment) {
                    removeTheTopVisibleFragment();
                    removeTheTopFragment = false;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void registerNetworkReceiver() {
        //Network Receiver
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkManager(this);
        // Listens for connectivity broadcasts; NetworkManager passes the resulting status to
        // onNetworkConnectionChanged.
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Creating navigation drawer items to add the adapter of the list
     */
    private ArrayList<NavigationDrawerItem> getNavigationDrawerItems() {
        ArrayList<NavigationDrawerItem> navigationDrawerItems = new ArrayList<>();
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_home), R.drawable.home));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_post), R.drawable.post));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_edit), R.drawable.edit));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_beautician_profile), R.drawable.pink_user));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_favorite_items), R.drawable.favorite));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_recent_posts), R.drawable.recently_viewed));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_blog), R.drawable.blog));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_contact_us), R.drawable.contact_us));
        // The row at index 8 has no icon (0); onNavigationDrawerItemClicked treats position 8 as
        // the expired-posts switch instead of a destination.
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_expired_posts), 0));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_help), R.drawable.help));
        navigationDrawerItems.add(new NavigationDrawerItem(getString(R.string.navigation_item_exit), R.drawable.exit));
        return navigationDrawerItems;
    }

    /**
     * Toggle drawer from right to outside visible area or vice-versa and facilitate drawer state for later requests.
     */
    public void toggleDrawer() {
        // drawerOpen is kept by the drawer listener, so it follows the real state however the
        // drawer was opened or closed.
        if (drawerOpen) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * This method will do when an item is clicked in the NavigationDrawer
     */
    private void excuteNavigationDrawerItemTask(int item) {
        // Runs the drawer action stored by onNavigationDrawerItemClicked. Each branch reuses the
        // current screen when it is already of the needed type; otherwise it clears the back stack
        // and adds a new screen.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String url = null, title = null;
        int feed = -10;
        // Destinations above 50 come from NavigationDrawerListAdapter constants and open local
        // screens, so they skip the web and feed handling below.
        if (item > 50) { //Item needs no internet connection
            switch (item) {
                case NavigationDrawerListAdapter.DEST_CONTACT_US:
                    // Opens the contact screen unless the current screen is already a contact
                    // screen, though a complaint screen is still replaced.
                    if (!(fragment instanceof ContactUs) || fragment instanceof ReportComplaint)
                        clearStackAndDoTransition(new ContactUs(), "toContactUs", true);
                    break;
                case NavigationDrawerListAdapter.DEST_REPORT_COMPLAINT:
                    if (!(fragment instanceof ReportComplaint))
                        clearStackAndDoTransition(new ReportComplaint(), "toReportComplaint", true);
                    break;
                case NavigationDrawerListAdapter.DEST_ABOUT_US:
                    if (!(fragment instanceof AboutUs))
                        clearStackAndDoTransition(new AboutUs(), "toAboutUs", true);
                    break;
                case NavigationDrawerListAdapter.DEST_TERMS_CONDITIONS:
                    if (!(fragment instanceof TermsAndConditions))
                        clearStackAndDoTransition(new TermsAndConditions(), "toTermsAndConditions", true);
                    break;
                case NavigationDrawerListAdapter.DEST_INSTRUCTIONS:
                    if (!(fragment instanceof Instructions))
                        clearStackAndDoTransition(new Instructions(), "toInstructions", true);
                    break;
            }
            // Resets before the early return, which skips the reset at the end of the method.
            navigationDrawerItemClickedPosition = -10;
            return;
        }
        switch (item) {
            case 0: //tornenex home

                // Popping every back-stack entry returns to the first screen, which was added
                // without a back-stack entry.
                clearStack();

                break;
            case 1: //Add post
                url = "https://tornenex.me/add/";
                title = getString(R.string.navigation_item_post);
                break;
            case 2://Dashboard
                url = "https://tornenex.me/dashbord/";
                title = getString(R.string.navigation_item_edit);
                break;
            case 3://Arayeshgar profile
                url = "https://tornenex.me/arayeshgar/";
                title = getString(R.string.navigation_item_beautician_profile);
                break;
            case 4://Favorite items
                // With no favorites, feed stays -10, so the toast is shown and the code below
                // opens no screen.
                if (favoriteItemsIds.size() == 0)
                    showToast(getString(R.string.toast_message_no_favorite_items_so_far), OPERATION_FAILED);
                else
                    feed = Request.REQUEST_FOR_FAVORITE_POSTS;
                break;
            case 5://Recently viewed posts
                if (recentItemsIds.size() == 0)
                    showToast(getString(R.string.toast_message_no_recent_items_so_far), OPERATION_FAILED);
                else
                    feed = Request.REQUEST_FOR_RECENTLY_VIEWED_POSTS;
                break;
            case 6://Tornenex blog
                url = "https://tornenex.me/beauty/";
                title = getString(R.string.navigation_item_blog);
                break;
            // Finishes the activity; onDestroy then unregisters the network receiver.
            case 10://Exit
                finish();
                break;
            case 11: //Social link
                displayInstagramInfoDialog();
                break;
        }
        // A web destination shows the progress bar and either reloads the open web screen in place
        // or replaces the stack with a new one. Example: choosing the blog while the dashboard
        // page is open reloads the same screen with the blog address and title.
        if (url != null) {
            showProgressBar();
            String tag = "toSalonRegestration";
            if (fragment instanceof WebViewScreen) {
                WebViewScreen webViewScreen = (WebViewScreen) fragment;
                webViewScreen.reloadWebView(url, title);
            } else {
                WebViewScreen webViewScreen = new WebViewScreen(url, title);
                clearStackAndDoTransition(webViewScreen, tag, true);
            }
        } else if (feed != -10) {
            FEED = feed;
            if (fragment instanceof SalonsList) {
                SalonsList salonList = (SalonsList) fragment;
                salonList.refreshFeed(feed, true, false);
            } else {
                String tag = "toSalonsList";
                SalonsList salonList = new SalonsList();
                clearStackAndDoTransition(salonList, tag, true);
            }
        }
        // Clears the pending action so the next drawer close with no click does nothing.
        navigationDrawerItemClickedPosition = -10;
    }

    private void clearStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the entry count does not drop during the loop, and
        // one pop is queued for each entry counted at the start.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    public void removeTheTopVisibleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Queues a pop of the top entry; with an empty back stack nothing is popped.
        fm.popBackStack();
    }

    public void doSharedElementTransition(Fragment currentFragment, Fragment newFragment,
                                          String tag, View sharedView, String sharedElementTransitionName,
                                          View contentView, String contentTransitionName) {
        // Runs a plain fade replace added to the back stack, without removing the current screen.
        doSimpleTransition(currentFragment, newFragment, tag, true, false);
    }

    /**
     * Add the first fragment to the fragment container
     */
    private void addFirstFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SelectCategory selectCategory = new SelectCategory();
        // Added without a back-stack entry, so clearing the stack returns here, and a back press
        // on this screen falls through to the default handling.
        transaction.add(R.id.fragment_container, selectCategory);
        transaction.commit();
    }

    /**
     * Do a fragment replace/transition with an exit fade in/out effect and also attach the fragment to the backstack to implement potential back navigation traction by user pressing the back button.
     */
    public void doSimpleTransition(Fragment currentFragment, Fragment newFragment, String tag, boolean addToBackStack, boolean removeCurrentFragment) {
        //  This code remove the current fragment for fade out transition (useful for BaseFragment custom views)
        if (removeCurrentFragment) {
            // Removes the current screen and pops its entry before the replace below, so the new
            // screen takes the old one's place in the back stack instead of being added on top of
            // it.
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove(currentFragment);
            trans.commit();
            manager.popBackStack();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //exit and enter are for new fragment
        transaction.setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out);
        // Replacing the container's content under the given tag lets the screen be found by that
        // tag later.
        transaction.replace(R.id.fragment_container, newFragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Do a fragment replace/transition with an enter fade in effect and also attach the fragment to the backstack to implement potential back navigation traction by user pressing the back button.
     */
    public void clearStackAndDoTransition(Fragment newFragment, String tag, boolean addToBackStack) {
        // The stack is cleared first, so the new screen sits directly above the first screen and
        // one back press returns there.
        clearStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //exit and enter are for new fragment
        transaction.setCustomAnimations(R.animator.fade_in, 0, 0, 0);
        // Only an enter fade is set here, so the leaving screen and later back navigation change
        // with no animation.
        transaction.replace(R.id.fragment_container, newFragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        transaction.commit();
    }


    /**
     * Showing progresses
     */
    public void showProgressBar() {
        // Only switches between VISIBLE and INVISIBLE; the layout keeps the bar's space either
        // way.
        if (loadingProgressBar.getVisibility() == View.INVISIBLE)
            loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (loadingProgressBar.getVisibility() == View.VISIBLE)
            loadingProgressBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Unregister broadcast receiver to free up resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onCreate, so the null check covers a destroy before the receiver
        // was created.
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }

    /**
     * If the progress bar is visible, hides it and if the drawer is opened,
     * closes it. Otherwise lets the fragment handle the back press first and,
     * if it doesn't, falls back to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        // A back press always hides the loading bar, even when a later step handles the press.
        if (loadingProgressBar.getVisibility() == View.VISIBLE)
            loadingProgressBar.setVisibility(View.INVISIBLE);
        // An open drawer takes the back press, and it only closes; the screen is not asked.
        if (drawerOpen) {
            toggleDrawer();
            return;
        }
        // The screen may handle the press itself, for example to navigate within a web page; true
        // from onBackButtonPressed stops the default pop or finish.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null && fragment.onBackButtonPressed())
            return;
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Hides the bar shown when a social link in the dialog was tapped, once the user returns
        // from the app that link opened.
        if (dialogLoadingProgressBar != null && dialogLoadingProgressBar.getVisibility() == View.VISIBLE)
            dialogLoadingProgressBar.setVisibility(View.INVISIBLE);
        super.onResume();
    }


    public boolean queryForFirstRun() {
        // Returns true only on the first call after install and saves false at once, so every
        // later call returns false. It uses the preferences handle set in onCreate.
        if (sharedpreferences.getBoolean("firstrun", true)) {
            // Do first run stuff here, then set 'firstrun' as false
            // using the following line to edit/commit prefs
            sharedpreferences.edit()
                    .putBoolean("firstrun", false)
                    .apply();
            return true;
        }
        return false;
    }

    /**
     * Do requests once the network is available
     */
    @Override
    public void onNetworkConnectionChanged(int networkStatus) {
        // Without a screen in the container there is no one to notify, so the change is ignored.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null)
            return;
        // A positive status means online: the category screen restarts its animation and the
        // current screen sends its requests again.
        if (networkStatus > 0) {
            if (fragment instanceof SelectCategory) {
                SelectCategory theFragment = (SelectCategory) fragment;
                theFragment.startRotating();
            }
            fragment.doRequests();
        } else {
            // Offline: the category screen stops its animation and the user gets a red offline
            // toast.
            if (fragment instanceof SelectCategory) {
                SelectCategory theFragment = (SelectCategory) fragment;
                theFragment.stopRotating();
            }
            showToast(getString(R.string.toast_message_user_offline), OPERATION_FAILED);
        }
    }

    /**
     * Handles a click on a navigation drawer item.
     */
    public void onNavigationDrawerItemClicked(int position, int destination) {
        // Stores the clicked position first, so the close listener runs it once toggleDrawer has
        // closed the drawer.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        navigationDrawerItemClickedPosition = position;
        // Position 8 is the expired-posts switch: it updates the screen in place, and the early
        // return leaves the drawer open.
        if (position == 8) {
            if (fragment instanceof SelectCategory) { //if user clicked items show switch
                SelectCategory selectCategory = (SelectCategory) fragment;
                selectCategory.updateItemsCounts();
            } else if (fragment instanceof SalonsList) {
                SalonsList salonsList = (SalonsList) fragment;
                salonsList.toggleExpired();
            }
            return;
        }
        // A non-zero destination code takes precedence over the row position, so rows mapped to
        // codes above 50 take the local-screen branch when the drawer closes.
        if (destination != 0)
            navigationDrawerItemClickedPosition = destination;
        // The drawer is open when a row is clicked, so this closes it and starts the pending
        // action.
        toggleDrawer();
    }


    /**
     * Return related list of posts for the given feed.
     */
    public ArrayList<Post> getPostsbyFeed(int feed) {
        // Hot, favorite and recent feeds are built from the cache by id; the search and default
        // feeds return the live currentPosts list itself, not a copy.
        switch (feed) {
            case Request.REQUEST_FOR_HOT_POSTS:
                return getPostsByTheseIds(hotItemsIds, true);
            case Request.REQUEST_FOR_FAVORITE_POSTS:
                return getPostsByTheseIds(favoriteItemsIds, false);
            case Request.REQUEST_FOR_RECENTLY_VIEWED_POSTS:
                return getPostsByTheseIds(recentItemsIds, false);
            case Request.REQUEST_FOR_SEARCH_RESULTS:
                return currentPosts;
            case Request.REQUEST_FOR_MARKED_POSTS:
                return getMarkedPosts();
            default:
                return currentPosts;
        }
    }

    /**
     * Keeps the order of the id list and skips ids that are not in the cache. Example: ids [a, b,
     * c] with only a and c cached give [a, c].
     */
    private ArrayList<Post> getPostsByTheseIds(ArrayList<String> set, boolean locationMatters) {
        ArrayList<Post> posts = new ArrayList<>();
        for (String id : set) {
            Post post = getPostById(id);
            if (post != null) {
                if (locationMatters) {
                    // Hot posts are kept only when their city equals the user's city; favorites
                    // and recent posts are kept from any city.
                    if (post.getLimitedCity().equals(userLimitedCity))
                        posts.add(post);
                } else
                    posts.add(post);
            }
        }
        return posts;
    }

    public ArrayList<Post> checkForExpiry(ArrayList<Post> input) {
        // When expired posts are shown, the same list is returned, not a copy.
        if (showExpiredPosts)
            return input;
        ArrayList<Post> posts = new ArrayList<>();
        for (Post post : input) {
            // Only posts whose expiry text is exactly "false" are kept, so any other value is
            // treated as expired.
            if (post.isExpired().equals("false"))
                posts.add(post);
        }
        return posts;
    }

    private ArrayList<Post> getMarkedPosts() {
        ArrayList<Post> tempPosts = new ArrayList<>();
        // Filters the current feed, keeping the order of currentPosts.
        for (Post post : currentPosts) {
            if (post.isMarked())
                tempPosts.add(post);
        }
        return tempPosts;
    }

    public int initializeArray(String categoryBasedOnPosition, String userLimitedCity) {
        // currentPosts is refilled from the top posts that match the category and city, and the
        // number added is returned.
        currentPosts.clear();
        return getTopPosts(currentPosts, categoryBasedOnPosition, userLimitedCity);
    }

    public String[] getDistrictSuggestion() {
        return districtSuggestions;
    }

    public String getFavoriteAndRecentItemsIds() {
        StringBuilder stringBuilder = new StringBuilder();
        String Comma = "";
        // Joins favorite ids and then recent ids with commas. Example: favorites [a, b] and recent
        // [c] give "a,b,c"; an id in both lists appears twice, and two empty lists give "".
        if (favoriteItemsIds != null && favoriteItemsIds.size() != 0) {
            for (String id : favoriteItemsIds) {
                stringBuilder.append(Comma);
                Comma = ",";
                stringBuilder.append(id);
            }
        }
        if (recentItemsIds != null && recentItemsIds.size() != 0) {
            for (String id : recentItemsIds) {
                stringBuilder.append(Comma);
                Comma = ",";
                stringBuilder.append(id);
            }
        }
        return stringBuilder.toString();
    }

    public boolean askHostMarkedAsFavorite(String postID) {
        return favoriteItemsIds.contains(postID);
    }

    public void setChecked() {
        // Makes the drawer switch match the current showExpiredPosts value.
        adapter.setSwitchChecked(showExpiredPosts);
    }

    public ArrayList<Post> getOtherPostsByAuthor(String postAuthor, String cuurentPostId) {
        //search through cached values.
        ArrayList<Post> posts = new ArrayList<>();
        // Searches only the cached posts, so posts that no reply has loaded yet are not found; the
        // order follows the map's iteration.
        for (Post post : cachedPosts.values()) {
            if (post.getPostAuthor().equals(postAuthor) && !post.getID().equals(cuurentPostId))
                posts.add(post);
        }
        return posts;
    }

    public void openWebAddress() {
        final String appPackageName = getPackageName(); // package name of the app
        try {
            // Tries the store app's market link and falls back to the store web page when no
            // activity can open it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public int userWantsToEditRate(String postId) {
        for (String item : ratedPostsItems) {
            // The | in the prefix stops id 4 from matching an entry for id 42. Example: entry 42|5
            // for id 42 returns 5.
            if (item.startsWith(postId + "|")) {
                // Takes the text after the last |, so the rate is read from the end of the entry.
                String rateValueInStringFormat = item.substring(item.lastIndexOf("|") + 1);
                try {
                    return Integer.parseInt(rateValueInStringFormat);
                } catch (NumberFormatException exception) {
                    return -1;
                }
            }
        }
        // 0 means the post has no rating entry; -1 means an entry was found but its rate could not
        // be read as a number.
        return 0;
    }

    public boolean CanUserRate() {
        sharedpreferences = getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        long lastTimeUserRated = sharedpreferences.getLong(LAST_TIME_USER_RATED, 0);
        // One week is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. With no saved time
        // the default 0 makes this true, so a first rating is always allowed.
        return lastTimeUserRated + 7 * 24 * 60 * 60 * 1000 < System.currentTimeMillis();
    }

    public void handleRatingLocallyAndGlobally(String postId, int previousRate, int userRate) {
        // A positive previous rate means an entry exists and is rewritten in place; the weekly
        // limit is not restarted for an edit.
        if (previousRate > 0) {
            for (int index = 0; index < ratedPostsItems.size(); ++index) {
                String item = ratedPostsItems.get(index);
                if (item.startsWith(postId + "|"))
                    ratedPostsItems.set(index, postId + "|" + userRate);
            }
        } else {
            // A new rating adds an entry and starts the one-week wait that CanUserRate checks.
            ratedPostsItems.add(postId + "|" + userRate);
            updateOneWeekLimit();
        }
        // The whole rated list is saved after either branch, and the server is then sent both the
        // old and the new rate.
        updateSharedPreferencesFor(RATED_POSTS_BY_USER, ratedPostsItems);

        //global updating
        sendInfoToServer(postId, String.valueOf(previousRate), String.valueOf(userRate));
    }

    private void updateOneWeekLimit() {
        // Uses the preferences handle set in onCreate or CanUserRate.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong(LAST_TIME_USER_RATED, System.currentTimeMillis());
        editor.apply();
    }


    /*
     **********************************************************************
     ****************************                                          *
     ****************************                                          *
     **************************** Request And Response Handler Part Begins *
     ****************************                                          *
     ****************************                                          *
     **********************************************************************
     */


    public void handleRequest(Request request) {
        // While offline the request is not sent and no listener call follows, so a search is
        // marked in progress only when it is sent.
        if (networkReceiver.checkNetworkStatus(this) > 0) {
            // The search flag is set only when the request is actually sent; offline, no listener
            // call would ever clear it.
            if (request.getRequestType() == Request.REQUEST_FOR_SEARCH_RESULTS)
                searchRequestInProgress = true;
            // Initiate the call
            HttpsGetRequest httpsGetRequest = new HttpsGetRequest(request);
            // AsyncTask calls the listener on the main thread, so handleResponse can touch views
            // and the fragment manager. The thread pool lets several requests run at once, so
            // replies may come back in any order.
            httpsGetRequest.setListener(new HttpsGetRequest.Listener() {
                @Override
                public void onResult(Request request, String result) {
                    // The search flag is cleared only after the reply has been handled, so
                    // searchRequestInProgress stays true while the search results are parsed.
                    handleResponse(new Response(request, result));
                    if (request.getRequestType() == Request.REQUEST_FOR_SEARCH_RESULTS)
                        searchRequestInProgress = false;
                }
            });
            // Enable concurrent execution for multiple tasks
            httpsGetRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public boolean notifyNetworkAvailability() {
        // Returns true when online; otherwise shows the red offline toast and returns false.
        if (networkReceiver.checkNetworkStatus(this) > 0)
            return true;
        showToast(getString(R.string.toast_message_user_offline), OPERATION_FAILED);
        return false;
    }

    public void handleResponse(Response response) {
        // Replies that arrive after the container has been emptied are dropped.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment == null)
            return;

        // A null or empty body counts as a failed attempt. The counter is shared by all requests:
        // each of the first five counted failures resends the same request, and from the sixth on
        // a failure toast is shown instead.
        if (TextUtils.isEmpty(response.getResponseBody())) {
            currentNetworkAttempt++;
            if (currentNetworkAttempt >= MAX_NETWORK_ATTEMPTS)
                showToast(getString(R.string.faild_run), OPERATION_FAILED);
            else
                handleRequest(response.getRequest());
            return;
        }
        // Each request type has its own route: a version reply updates the version fields, stats
        // pass the raw body to the screen, district searches fill the suggestions, and every other
        // type is parsed as a list of posts.
        int requestType = response.getRequest().getRequestType();
        if (requestType == Request.REQUEST_FOR_NEW_VERSION_FLAG) {
            parseNewVersionAvailableMessage(response);
        } else if (requestType == Request.REQUEST_FOR_STATS) {
            fragment.onResponseRetrieved(response.getRequest(), response.getResponseBody(), Request.RESULT_SUCCEEDED);
        } else if (requestType == Request.REQUEST_FOR_SEARCH_DISTRICTS) {
            // Splitting on <br> means a body without that marker yields a single suggestion
            // holding the whole body.
            districtSuggestions = response.getResponseBody().split("<br>");
        } else {
            // The fragment is told only whether anything was found: null for a count of 0 or an
            // unreadable reply (-1), otherwise the marker text "somethingFound".
            int totalResult = parseAndCachePostsFromResponse(response.getRequest().getRequestType(), response);
            fragment.onResponseRetrieved(response.getRequest(),
                    totalResult <= 0 ? null : "somethingFound",
                    Request.RESULT_SUCCEEDED
            );
        }
    }

    private void parseNewVersionAvailableMessage(Response response) {
        String responseBody = response.getResponseBody();
        // Any reply that is neither a JSON object nor a JSON array leaves the version fields
        // unchanged.
        if (!isJSONValid(responseBody))
            return;
        try {
            JSONObject root = new JSONObject(responseBody);
            // A reply that is valid JSON but lacks ver or des throws; the exception is printed and
            // fields already set keep their values.
            lastVersionAvailable = root.getInt("ver");
            lastVersionDescription = root.getString("des");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private int parseAndCachePostsFromResponse(int requestType, Response response) {
        String refindResponse = response.getResponseBody();
        // A posts reply must be a JSON list; an object, such as an error, is unreadable here.
        if (!isJSONValid(refindResponse) || !refindResponse.trim().startsWith("["))
            return -1;
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Type type = new TypeToken<List<Post>>() {
        }.getType();
        // Gson reads the JSON list into Post objects; the declared list type is cast to ArrayList
        // here.
        ArrayList<Post> retrievedPosts = gson.fromJson(refindResponse, type);
        if (requestType == Request.REQUEST_FOR_TOP_2_POSTS) {
            // The top posts are replaced as a whole; getTopPosts later filters them by category
            // and city.
            top2Posts = retrievedPosts;
        } else if (requestType == Request.REQUEST_FOR_HOT_POSTS)
            cacheHotPostsIds(retrievedPosts);
        else if (requestType == Request.REQUEST_FOR_SEARCH_RESULTS || requestType == Request.REQUEST_FOR_CATEGORY_POSTS) {
            // An empty search or category reply leaves currentPosts as it was, so the previous
            // results stay on screen.
            if (retrievedPosts.size() > 0) {
                currentPosts.clear();
                currentPosts.addAll(retrievedPosts);
                if (requestType == Request.REQUEST_FOR_SEARCH_RESULTS)
                    showToast(getString(R.string.number_founded_posts, "" + retrievedPosts.size()), OPERATION_PERFORMED);
            }
        }
        // Posts of every type are cached by id, including top and hot posts, so getPostById can
        // find them later.
        cacheRetrievedPosts(retrievedPosts);
        // Returns the number of posts in the reply, even when none were stored in a feed list, so
        // handleResponse reports "somethingFound" whenever the list was not empty.
        return retrievedPosts.size();
    }

    private void cacheHotPostsIds(ArrayList<Post> retrievedPosts) {
        // Keeps only ids, in reply order; the posts themselves come from the cache when the hot
        // feed is built.
        hotItemsIds.clear();
        for (Post post : retrievedPosts) {
            hotItemsIds.add(post.getID());
        }
    }

    private void cacheRetrievedPosts(ArrayList<Post> posts) {
        for (Post post : posts) {
            // put replaces any earlier post with the same id, so the cache holds the newest copy.
            cachedPosts.put(post.getID(), post);
        }
    }

    public Post getPostById(String clickedPostID) {
        // Returns null for an id no reply has cached.
        return cachedPosts.get(clickedPostID);
    }

    public void askHostToUpdateThePostParticipantsInCache(String postId, int newPostParticipant) {
        Post post = getPostById(postId);
        // Changes the cached object in place; the feed lists hold the same objects, so the new
        // value shows there too.
        post.setPostParticipantsInRate(newPostParticipant);
    }

    public void askHostToUpdateThePostRateInCache(String postId, float newPostRate) {
        Post post = getPostById(postId);
        post.setPostRate(newPostRate);
    }

    public int getTopPosts(ArrayList<Post> cachedPosts, String category, String userLimitedCity) {
        // Category W is matched as C; the match is by substring, so category C also matches a post
        // whose category text contains C elsewhere.
        if (category.equals("W"))
            category = "C";
        for (Post post : top2Posts) {
            if (post.getCategory().contains(category) && post.getLimitedCity().equals(userLimitedCity)) {
                // When expired posts are hidden, only posts whose expiry text is "false" are
                // added; when they are shown, every matching post is added.
                if (!showExpiredPosts && post.isExpired().equals("false"))
                    cachedPosts.add(post);
                if (showExpiredPosts)
                    cachedPosts.add(post);
            }
        }
        // Returns the size of the whole list, including any entries it held before this call.
        return cachedPosts.size();
    }

    /*
     **********************************************************************
     ***************************                                           *
     ***************************                                           *
     *************************** Request And Response Handler Part Ends   *
     ***************************                                           *
     ***************************                                           *
     **********************************************************************
     */




    /*
     **********************************************************************
     *************************                                             *
     ************************* Preferences Part Begins                    *
     *************************                                             *
     ************************* Used to update favorite Items and once     *
     ************************* favorite items are retrieved.             *
     *************************                                             *
     **********************************************************************
     */

    public boolean favoriteIsEmpty() {
        // True when no post is marked favorite, read from the in-memory list loaded at start.
        return favoriteItemsIds.size() == 0;
    }

    public void addToFavoritePosts(String id) {
        // Removing first and then inserting at the front moves an existing id to the top instead
        // of adding it twice.
        favoriteItemsIds.remove(id);
        favoriteItemsIds.add(0, id);
        updateSharedPreferencesFor(FAVORITE_ITEMS, favoriteItemsIds);
    }

    public boolean isThisPostFavorite(String id) {
        return favoriteItemsIds.contains(id);
    }

    public void removeFromFavoritePosts(String Id) {
        favoriteItemsIds.remove(Id);
        updateSharedPreferencesFor(FAVORITE_ITEMS, favoriteItemsIds);
    }

    public void addToRecentPosts(String id) {
        recentItemsIds.remove(id);
        recentItemsIds.add(0, id);
        if (recentItemsIds.size() > 20) {
            //if the recent posts grow larger than 20, the oldest viewed item will be removed.
            recentItemsIds.remove(recentItemsIds.size() - 1);
        }
        // Saved after every view, so the stored set always matches the capped list.
        updateSharedPreferencesFor(RECENTLY_VIEWED_ITEMS, recentItemsIds);
    }

    private void updateSharedPreferencesFor(String prefs, ArrayList<String> list) {
        // A string set keeps only membership, so after a restart the lists are rebuilt in the
        // set's iteration order, not newest first.
        Set<String> set = new HashSet<>(list);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putStringSet(prefs, set);
        editor.apply();
    }

    private void retrieveFavoriteAndRecentAndRatedItemsIdsFromPrefs() {
        sharedpreferences = getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        // A missing city reads as "0", and expired posts are shown unless the user turned them
        // off.
        userLimitedCity = sharedpreferences.getString(USER_CITY_KEY, "0");
        showExpiredPosts = sharedpreferences.getBoolean(SHOW_EXPIRED_POSTS_KEY, true);

        // Missing sets leave the lists empty; the saved contents are appended to the lists created
        // by initializeArrays.
        Set<String> set = sharedpreferences.getStringSet(FAVORITE_ITEMS, null);
        if (set != null)
            favoriteItemsIds.addAll(set);

        set = sharedpreferences.getStringSet(RECENTLY_VIEWED_ITEMS, null);
        if (set != null)
            recentItemsIds.addAll(set);

        set = sharedpreferences.getStringSet(RATED_POSTS_BY_USER, null);
        if (set != null)
            ratedPostsItems.addAll(set);
    }

    /*
     **********************************************************************
     *************************                                             *
     ************************* Preferences Part Ends                      *
     *************************                                             *
     *************************                                             *
     **********************************************************************
     */
    public boolean isJSONValid(String test) {
        // A string counts as valid if it parses as either a JSON object or a JSON array; anything
        // else returns false.
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }



    /*
     **********************************************************************
     *************************                                             *
     ************************* Social Links Part Begins                   *
     *************************                                             *
     ************************* Social links, calls, web pages and maps.   *
     *************************                                             *
     **********************************************************************
     */

    private void displayInstagramInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The content view is passed only as the parent for layout parameters; inflating with
        // false does not attach the dialog view to it.
        ViewGroup viewGroup = findViewById(android.R.id.content);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_instagram_info_dialog, viewGroup, false);
        builder.setView(dialogView);

        // The dialog is created before the listeners so the close button can dismiss it.
        AlertDialog alertDialog = builder.create();
        ImageView closeButton = dialogView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // Kept in a field so onResume can hide it after an opened link sends the user back here.
        dialogLoadingProgressBar = dialogView.findViewById(R.id.dialog_loading_progress_bar);
        dialogLoadingProgressBar.setVisibility(View.INVISIBLE);

        ViewGroup firstButton = dialogView.findViewById(R.id.first_link);
        TextView mashhadInstagramTitle = firstButton.findViewById(R.id.title);
        mashhadInstagramTitle.setText(getString(R.string.tornenex_mashhad_instagram));
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is shown before the link opens and stays visible until onResume hides
                // it.
                dialogLoadingProgressBar.setVisibility(View.VISIBLE);
                openInstagramAccount(getString(R.string.tornenex_mashhad_instagram_id));
            }
        });

        ViewGroup secondButton = dialogView.findViewById(R.id.second_link);
        TextView tehranInstagramTitle = secondButton.findViewById(R.id.title);
        tehranInstagramTitle.setText(getString(R.string.tornenex_tehran_instagram));
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogLoadingProgressBar.setVisibility(View.VISIBLE);
                openInstagramAccount(getString(R.string.tornenex_tehran_instagram_id));
            }
        });

        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }

    public void openInstagramAccount(String instagramId) {
        // The _u path addresses a profile for the Instagram app, which the intent is limited to
        // below.
        Uri uri = Uri.parse("http://instagram.com/_u/" + instagramId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // Limiting the intent to the app package makes startActivity throw when the app is
        // missing, which selects the browser fallback.
        intent.setPackage("com.instagram.android");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback opens the profile page without the _u path in whatever app handles web
            // links.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + instagramId)));
        }
    }


    public void openWhatsAppAccount(String number) {
        String url = "https://api.whatsapp.com/send?phone=" + number;
        try {
            PackageManager pm = getPackageManager();
            // Only checks that WhatsApp is installed; it throws NameNotFoundException when it is
            // not, which leads to the toast. The intent itself is not limited to that package.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            showToast(getString(R.string.whats_app_not_installed_on_the_device), OPERATION_FAILED);
            e.printStackTrace();
        }
    }

    public void openTelegramAccount(String telegramId) {
        Intent telegram = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/" + telegramId));
        startActivity(telegram);
    }

    public void dialUpPhoneNumber(String refinedPhoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + refinedPhoneNumber));
        startActivity(intent);
    }

    public void showWebPage(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void showLocation(String address) {
        // Only spaces are encoded as %20; every other character of the address goes into the query
        // unchanged.
        String urlParameter = address.replace(" ", "%20");
        String map = "https://www.google.com/maps/search/?api=1&query=" + urlParameter;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
        // The intent is limited to the Google Maps app package, and no fallback is given here.
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /*
     **********************************************************************
     *************************                                             *
     ************************* Social Links Part Ends                     *
     *************************                                             *
     **********************************************************************
     */



    /*
     **********************************************************************
     *************************                                             *
     ************************* Toasts Part Begins                         *
     *************************                                             *
     ************************* This part is used for showing toasts       *
     ************************* messages on the activity of the app        *
     *************************                                             *
     **********************************************************************
     */

    public void showToast(String message, int mode) {
        // The id is a random number from 0 to 100.
        Random random = new Random();
        int randomId = random.nextInt(101);
        ToastObject toastObject = new ToastObject(randomId, message, mode);
        // Every toast joins the queue. If one is already showing, displayToast returns at once and
        // the new toast waits for the timer below.
        toastStack.add(toastObject);
        displayToast(toastObject);
    }

    private void displayToast(final ToastObject toastObject) {
        if (toastInProgress)
            return;
        // Colors the existing background drawable: green for OPERATION_PERFORMED, red for any
        // other mode.
        GradientDrawable gradientDrawableToastBg = (GradientDrawable) toastTextView.getBackground();
        if (toastObject.getMode() == OPERATION_PERFORMED)
            gradientDrawableToastBg.setColor(ResourcesCompat.getColor(getResources(), R.color.theGreen, null));
        else
            gradientDrawableToastBg.setColor(ResourcesCompat.getColor(getResources(), R.color.theRed, null));
        toastContainer.setVisibility(View.VISIBLE);
        toastTextView.setText(toastObject.getMessage());
        toastInProgress = true;
        // The Handler is created on the main thread, so the hide step runs there after 3000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastInProgress = false;
                toastContainer.setVisibility(View.INVISIBLE);
                toastStack.remove(toastObject);
                // After the shown toast is removed, the oldest waiting toast is shown next.
                // Example: three toasts sent at once appear one after another, 3 s each, about 9 s
                // in all.
                if (toastStack.size() > 0) {
                    displayToast(toastStack.get(0));
                }
            }
        }, 3000);
    }


    /*
     **********************************************************************
     *************************                                             *
     ************************* Toasts Part Ends                           *
     *************************                                             *
     *************************                                             *
     **********************************************************************
     */





    /*
     **********************************************************************
     *************************                                             *
     ************************* User Settings Part Begins                  *
     *************************                                             *
     ************************* This part is used for setting the other    *
     ************************* preferences of the user.                   *
     *************************                                             *
     **********************************************************************
     */

    public void saveUserPrefs(String key, String value) {
        // Every call also sets userLimitedCity to the value, whatever the key; the preferences
        // handle is fetched again before writing.
        userLimitedCity = value;
        sharedpreferences = getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void saveUserPrefs(String key, boolean value) {
        // Also refreshes the shared preferences handle before writing the boolean.
        sharedpreferences = getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public String queryUserCity() {
        // Reloads the city from preferences and keeps it in userLimitedCity; "0" when none is
        // saved.
        userLimitedCity = sharedpreferences.getString(USER_CITY_KEY, "0");
        return userLimitedCity;
    }



    /*
     **********************************************************************
     *************************                                             *
     ************************* User Settings Part Ends                    *
     *************************                                             *
     *************************                                             *
     **********************************************************************
     */



    /*
     **********************************************************************
     *************************                                             *
     ************************* Uploading Rate To Server ///START          *
     *************************                                             *
     ************************* This part is used for rating purposes of   *
     ************************* the user.
     *************************                                             *
     **********************************************************************
     */

    private void sendInfoToServer(final String postId, final String previousRateToThisPost, final String userRate) {

        // A local task class that captures the post id and both rates; its result is not used by
        // onPostExecute.
        class AsyncTaskUploadClass extends AsyncTask<Void, Void, String> {


            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);

            }

            @Override
            protected String doInBackground(Void... params) {
                String ServerUploadPath = "https://tornenex.me/upload_rate.php";

                DataProcess dataProcess = new DataProcess();

                HashMap<String, String> HashMapParams = new HashMap<>();

                HashMapParams.put("postId", postId);
                HashMapParams.put("previousRate", previousRateToThisPost);
                HashMapParams.put("userRate", userRate);

                // Posts the three values as a form body; the reply body is returned, or "" on a
                // non-200 status or an error.
                return dataProcess.TextHttpRequest(ServerUploadPath, HashMapParams);

            }
        }

        // execute runs the task on AsyncTask's serial executor, unlike handleRequest, which uses
        // the thread pool.
        new AsyncTaskUploadClass().execute();
    }


    private String bufferedWriterDataFN(HashMap<String, String> HashMapParams) throws UnsupportedEncodingException {

        StringBuilder stringBuilder = new StringBuilder();

        boolean check = true;

        // Builds key=value pairs joined with &. The order follows the map's iteration, which
        // HashMap does not define. Example: postId 7 and userRate 4 give pairs such as
        // postId=7&userRate=4.
        for (Map.Entry<String, String> entry : HashMapParams.entrySet()) {

            // check is true only for the first pair, so no & is written before it.
            if (check)
                check = false;
            else
                stringBuilder.append("&");

            stringBuilder.append(entry.getKey());

            stringBuilder.append("=");

            // values are form-encoded so they can't inject extra parameters
            stringBuilder.append(entry.getValue() == null ? null : URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return stringBuilder.toString();
    }

    private class DataProcess {

        /**
         * Sends the map as a URL-encoded POST body and reads the reply. It returns an empty string
         * on a non-200 status, and on any exception it returns whatever was read before it.
         */
        private String TextHttpRequest(String requestURL, HashMap<String, String> PData) {


            StringBuilder stringBuilder = new StringBuilder();

            try {

                URL url;
                HttpURLConnection httpURLConnection;
                OutputStream outputStream;
                BufferedWriter bufferedWriter;

                url = new URL(requestURL);

                httpURLConnection = (HttpURLConnection) url.openConnection();

                // Read and connect timeouts of 20,000 ms each limit how long a call can wait at
                // either step.
                httpURLConnection.setReadTimeout(20000);

                httpURLConnection.setConnectTimeout(20000);

                httpURLConnection.setRequestMethod("POST");

                httpURLConnection.setDoInput(true);

                httpURLConnection.setDoOutput(true);

                // setDoOutput must be true before getOutputStream is called so the connection can
                // carry a request body.
                outputStream = httpURLConnection.getOutputStream();

                bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

                bufferedWriter.write(bufferedWriterDataFN(PData));

                bufferedWriter.flush();

                // The body is flushed and closed before the response code is read, because reading
                // the code completes the request.
                bufferedWriter.close();

                outputStream.close();


                // Only status 200 reads the body; any other status leaves the builder empty.
                if (httpURLConnection.getResponseCode() == 200) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {

                        stringBuilder.append(line);

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            // Lines are joined without separators, so line breaks in the reply are lost.
            return stringBuilder.toString();
        }
    }

    /*
     **********************************************************************
     *************************                                             *
     ************************* Uploading Rate To Server ///END            *
     *************************                                             *
     *************************                                             *
     **********************************************************************
     */



    /*
     **********************************************************************
     *************************                                             *
     ************************* Internal Class Part                        *
     *************************                                             *
     *************************                                             *
     *************************                                             *
     **********************************************************************
     */

    private static class HttpsGetRequest extends AsyncTask<Request, Void, String> {
        /**
         * The request is taken in the constructor. The class is static, so it holds no reference
         * to the activity; only the listener set on it does.
         */
        private final Request request;

        private static final int READ_TIMEOUT = 10000;
        private static final int CONNECTION_TIMEOUT = 10000;

        private static final String REQUEST_METHOD = "GET";

        /**
         * doInBackground reads the URL from the request given here, not from execute's arguments.
         */
        public HttpsGetRequest(Request request) {
            this.request = request;
            Log.d("RecievingAMassage", "stringBuilder.toString()");
        }

        // This is the reference to the listener.
        private Listener mListener;

        /**
         * You may pass a reference of your class which implements this interface.
         * It is passed by argument and assigned to the inner listener.
         */
        public void setListener(Listener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on a worker thread: it opens an HTTPS GET with 10,000 ms timeouts and joins the
         * reply lines into one string without line breaks.
         */
        @Override
        protected String doInBackground(Request... params) {

            // String variable to hold the result of the network operation.
            String stringUrl = request.getRequestURL();

            String result;
            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);
                //Create a connection
                HttpsURLConnection connection = (HttpsURLConnection) myUrl.openConnection();
                // The connection is cast to HttpsURLConnection, so the request URL must use https.
                connection.setRequestMethod(REQUEST_METHOD);

                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                connection.connect();

                //Create a new InputStreamReader
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();

                //Check if the line we are reading is not null
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                reader.close();
                streamReader.close();

                result = stringBuilder.toString();

            } catch (IOException e) {
                e.printStackTrace();
                // An IOException yields null, which handleResponse counts as an empty reply and
                // retries.
                result = null;
                Log.e("Response Body", "" + e.toString());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, and the listener gets the same request object so the reply
            // can be matched to its type.
            super.onPostExecute(result);
            // And if it is passed by the argument, be sure it is not null.
            if (mListener != null) {
                mListener.onResult(request, result);
            }
        }

        // Callback for the result of the request.
        interface Listener {
            /**
             * Called once on the main thread with the request and its reply text, which is null
             * after an IOException.
             */
            void onResult(Request request, String result);
        }
    }
}
