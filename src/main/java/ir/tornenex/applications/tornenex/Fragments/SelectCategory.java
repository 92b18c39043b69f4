package ir.tornenex.applications.tornenex.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.tornenex.applications.tornenex.Adapters.CategoriesRecyclerViewAdapter;
import ir.tornenex.applications.tornenex.Adapters.HotPostsPagerAdapter;
import ir.tornenex.applications.tornenex.MainActivity;
import ir.tornenex.applications.tornenex.Objects.Category;
import ir.tornenex.applications.tornenex.Objects.Post;
import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;
import ir.tornenex.applications.tornenex.Utils.CircularRevealAnimationUtils;
import ir.tornenex.applications.tornenex.Utils.MeasurementUtils;
import ir.tornenex.applications.tornenex.Views.AutoScrollViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCategory extends BaseFragment {

    /**
     * Delay between automatic page changes of the hot posts pager, in milliseconds.
     */
    private static final int AUTO_SCROLL_THRESHOLD_IN_MILLI = 3000;

    /**
     * Task codes passed to displayNextFragment; they choose the next fragment.
     */
    public static final int SALONS_LIST = 100;
    public static final int SALON_DETAILS = 200;

    private boolean firstVisit = true;

    /**
     * Starts outside any list position; displayNextFragment sets it to the tapped category.
     */
    public int selectedCategoryPosition = -10;

    /**
     * Grid column count; it is also the divisor in getItemWidth.
     */
    public int categoriesListColumnCount = 3;
    /**
     * This value is used directly as pixels for the item offsets, the right padding and the item
     * width.
     */
    public int categoriesListSpacing = 8;

    /**
     * Stays null until the stats reply is parsed. The search hint is set only once it is known.
     */
    private String totalSalonsCount = null;

    private ArrayList<Category> categories;
    private ArrayList<String> allStats;
    private ArrayList<Post> hotPosts;

    /**
     * Replaced by the cities_title resource on the first visit and indexed by the saved city
     * number.
     */
    private String[] citiesTitles = new String[5];

    /**
     * Counts the replies needed before the cover is revealed; see onResponseRetrieved.
     */
    private int checkingForResponses = 0;

    // The views
    private View theRoot;
    private View spaceHolder;
    private RecyclerView theList;
    private TextView userLimitedCityTV;
    private ImageView splash;
    private ImageView searchButton;
    private EditText searchField;
    private ViewGroup primaryContainer;
    private HotPostsPagerAdapter hotAdapter;
    private AutoScrollViewPager hotPostsPager;

    // Process the fragment's layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so returning from the back stack
        // reuses the same views and their state. firstVisit guards the setup that must not be
        // applied twice to them.
        if (theRoot == null) {
            theRoot = inflater.inflate(R.layout.layout_select_category, container, false);
        }
        return theRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In the first visit only
        if (firstVisit) {
            // Get the array of cities title
            citiesTitles = getResources().getStringArray(R.array.cities_title);
            // Initialize the list
            allStats = new ArrayList<>();
            // Populate the titles and descriptions of all categories
            populateCategoryTitles();
        }
        // Not the first visit
        else
            // Show items counts
            updateItemsCounts();

        // On later visits the counts were already written above, using theList from the cached
        // root, before the views are bound again.
        initializeViews(view);
        handleCategoriesList(view);
        handleHotPostsList(view);

        // This flag is cleared last so every setup step above sees the same value for this visit.
        firstVisit = false;
    }

    @Override
    public void doRequests() {
        // The SELECT_CATEGORY receiver routes each reply back to onResponseRetrieved, where these
        // types are matched, so a type changed here must also change there.
        requestHost(Request.SELECT_CATEGORY, Request.REQUEST_FOR_SEARCH_DISTRICTS,
                "https://service.example/query.php/?order=nearby_districts_query");
        requestHost(Request.SELECT_CATEGORY, Request.REQUEST_FOR_NEW_VERSION_FLAG,
                "https://service.example/query.php/?order=last_version_available");
        requestHost(Request.SELECT_CATEGORY, Request.REQUEST_FOR_STATS,
                "https://service.example/query.php/?order=stats_march2021");
        requestHost(Request.SELECT_CATEGORY, Request.REQUEST_FOR_HOT_POSTS,
                "https://service.example/query.php/?order=hots");
        requestHost(Request.SELECT_CATEGORY, Request.REQUEST_FOR_TOP_2_POSTS,
                "https://service.example/query.php/?order=top2s_march2021");

        String idsOfFavoriteAndRecentItems = convertIdsToString();
        // A null id string skips the favourite and recent request.
        if (idsOfFavoriteAndRecentItems != null)
            requestHost(Request.SELECT_CATEGORY, Request.REQUEST_FOR_FAVORITE_POSTS,
                    "https://service.example/query.php/?order=favoriterecent&ids=" + idsOfFavoriteAndRecentItems);
    }

    /**
     * Forges the ids of saved items into a string
     * that can be submitted to the server
     *
     * @return string of IDs
     */
    private String convertIdsToString() {
        return host.getFavoriteAndRecentItemsIds();
    }

    /**
     * Populates the categories list with titles
     * and descriptions of all of the categories
     */
    private void populateCategoryTitles() {
        // Initializing the list
        categories = new ArrayList<>();

        // The order of these entries is the category position used by the grid. setCategoryCount
        // also relies on it: position i reads the i-th comma-separated stats entry, so reordering
        // these entries reassigns the counts. The first argument is the category code sent to the
        // server.
        categories.add(new Category(
                "C",
                getString(R.string.category_nail),
                null,
                null,
                R.drawable.nail));
        categories.add(new Category(
                "D",
                getString(R.string.category_eyelash),
                null,
                null,
                R.drawable.eyelash));
        categories.add(new Category(
                "J",
                getString(R.string.category_tattoo),
                null,
                null,
                R.drawable.tattoo));
        categories.add(new Category(
                "I",
                getString(R.string.category_hair_color),
                null,
                null,
                R.drawable.hair_coloring));
        categories.add(new Category(
                "L",
                getString(R.string.category_hair_extensions),
                null,
                null,
                R.drawable.extension));
        categories.add(new Category(
                "M",
                getString(R.string.category_hair_strengthening),
                null,
                null,
                R.drawable.hair_strengthening));
        categories.add(new Category(
                "G",
                getString(R.string.category_laser),
                null,
                null,
                R.drawable.pubic_lasering));
        categories.add(new Category(
                "F",
                getString(R.string.category_skin_cleaning),
                null,
                null,
                R.drawable.skin_cleaning));
        categories.add(new Category(
                "H",
                getString(R.string.category_aesthetic_medicine),
                null,
                null,
                R.drawable.doctor));
        categories.add(new Category(
                "K",
                getString(R.string.category_wedding),
                null,
                null,
                R.drawable.bride_package));
        categories.add(new Category(
                "A",
                getString(R.string.category_makeup_shenion),
                null,
                null,
                R.drawable.make_up));
        categories.add(new Category(
                "O",
                getString(R.string.category_hair_texture),
                null,
                null,
                R.drawable.hair_texture));
        categories.add(new Category(
                "B",
                getString(R.string.category_epilation),
                null,
                null,
                R.drawable.wax));
        categories.add(new Category(
                "N",
                getString(R.string.category_hair_cut),
                null,
                null,
                R.drawable.hair_cut));
        categories.add(new Category(
                "E",
                getString(R.string.category_education),
                null,
                null,
                R.drawable.training));
        categories.add(new Category(
                "S",
                getString(R.string.category_cooperation_and_employment),
                null,
                null,
                R.drawable.participation));
        categories.add(new Category(
                "P",
                getString(R.string.category_sell_beauty_products),
                null,
                null,
                R.drawable.shopping));
        categories.add(new Category(
                "R",
                getString(R.string.category_beauty_saloon_info),
                null,
                null,
                R.drawable.centers_info));
        categories.add(new Category(
                "T",
                getString(R.string.category_other_beauty_services),
                null,
                null,
                R.drawable.other_services));
        categories.add(new Category(
                "X",
                getString(R.string.category_men_services),
                null,
                null,
                R.drawable.men_services));
        categories.add(new Category(
                "W",
                getString(R.string.category_new_services),
                null,
                null,
                R.drawable.bell));
    }

    /**
     * Initializes the views
     *
     * @param root the layout of the fragment
     */
    private void initializeViews(View root) {
        // Initializing the spaceholder
        spaceHolder = root.findViewById(R.id.space_holder);
        // Initializing the primary content container
        primaryContainer = root.findViewById(R.id.primary_content_container);
        // Initializing the cover content container
        ViewGroup coverContainer = root.findViewById(R.id.cover_content_container);

        // First visit to the screen
        if (firstVisit) {
            // On the first visit the content stays hidden until the circular reveal shows it.
            // Later visits drop the cover so the content appears directly.
            primaryContainer.setVisibility(View.INVISIBLE);
        }
        // Not the first visit
        else
            coverContainer.setVisibility(View.GONE);

        // Initializing the user limited city textview
        userLimitedCityTV = root.findViewById(R.id.user_city);
        // Update the user limited city title
        userLimitedCityTV.setText(citiesTitles[Integer.valueOf(host.queryUserCity())]);
        // Initializing the search field
        searchField = root.findViewById(R.id.search_field);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionType, KeyEvent keyEvent) {
                if (actionType == EditorInfo.IME_ACTION_GO) {
                    hideSoftKeyboard();
                    // The GO action hides the keyboard even when the query is rejected. The search
                    // button hides it only for a valid query.
                    String searchQueryText = searchField.getText().toString();

                    if (queryIsCorrect(searchQueryText))
                        retrieveSearchResultsAndDisplayNextFragment(searchQueryText);

                    // GO is consumed whether or not the search runs; other actions fall through to
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        // The total count of salons is already known
        if (totalSalonsCount != null)
            searchField.setHint(getString(R.string.the_search_field_hint,
                    totalSalonsCount));
        // Initializing the hamburger button
        ImageView hamburgerButton = root.findViewById(R.id.menu_button);
        hamburgerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle the drawer
                host.toggleDrawer();
            }
        });
        ViewGroup locationButton = root.findViewById(R.id.location);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the dialog
                displayCityDialog();
            }
        });
        // Initializing the splash logo on the cover page
        splash = root.findViewById(R.id.splash_background);
        // Start rotation
        startRotating();
        // Initialize the search button
        searchButton = root.findViewById(R.id.search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchQueryText = searchField.getText().toString();

                if (queryIsCorrect(searchQueryText)) {
                    hideSoftKeyboard();
                    retrieveSearchResultsAndDisplayNextFragment(searchQueryText);
                }
            }
        });
    }

    /**
     * Displays the dialog to allow the user
     * to select a city
     */
    private void displayCityDialog() {
        // Create a dialog instance
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        // Get the root view of the activity
        ViewGroup parentOfTheDialogsView = host.findViewById(android.R.id.content);
        // Inflate the layout
        View dialogView = LayoutInflater
                .from(host)
                .inflate(R.layout.layout_city_dialog, parentOfTheDialogsView, false);
        builder.setView(dialogView);
        // Create the dialog as a separate instance
        final AlertDialog alertDialog = builder.create();
        // Initializing the close button
        ImageView closeButton = dialogView.findViewById(R.id.close_button);
        // Dismiss the dialog when the close button is clicked
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Initializing the spinner
        final Spinner spinner = dialogView.findViewById(R.id.city_drop_down_list);
        // Change the color of the spinner's back view
        GradientDrawable back = (GradientDrawable)spinner.getBackground();
        // The spinner's background must be a GradientDrawable, or this cast throws. Only its fill
        // colour changes.
        back.setColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        // Inflate the first item of the spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                host,
                R.layout.item_spinner_first_item,
                citiesTitles);
        // Specify the inflate-layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.item_spinner);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // Change the spinner's selection
        spinner.setSelection(Integer.valueOf(host.userLimitedCity));

        // Initializing the submit button
        final TextView submitButton = dialogView.findViewById(R.id.submit_button);
        // Initializing the submit button's listencers
        submitButton.setOnClickListener(new View.OnClickListener() {
            // The saved city is the spinner position as a decimal string, the same form compared
            // below. Nothing is saved or refreshed when the same city is submitted.
            @Override
            public void onClick(View view) {
                // The selected city is different than the present one
                if (!String.valueOf(spinner.getSelectedItemPosition()).equals(host.userLimitedCity)) {
                    // Save the new user's city
                    host.saveUserPrefs(
                            MainActivity.USER_CITY_KEY,
                            String.valueOf(spinner.getSelectedItemPosition()));

                    // Update the user limited city title
                    userLimitedCityTV.setText(citiesTitles[spinner.getSelectedItemPosition()]);

                    // Change the count accordingly
                    setCategoryCount(spinner.getSelectedItemPosition());

                    // Update the hot posts pager
                    updateHotPostsPager();
                }

                // Dismiss the dialog
                alertDialog.dismiss();
            }
        });
        // Show the dialog
        // Set the transparent background for the dialog;
        // otherwise it would've not looked cool on the screen
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Updates the visibility of the hot posts pager
     * after the user has changed their city
     */
    private void updateHotPostsPager() {
        // Stop auto scroll of the hot posts pager
        hotPostsPager.stopAutoScroll();

        // The hotposts pager is visible
        if (hotPostsPager.getVisibility() == View.VISIBLE) {
            // Fade out the pager
            fadeOutContent(hotPostsPager);
        }
        // The hotposts pager is currently invisible
        else {
            // There're hotposts available for the user
            if (isThereAnyHotPostsLeft())
                // Fade in the hotposts pager
                fadeInContent(hotPostsPager);
        }
    }

    /**
     * Handles the categories RecyclerView
     *
     * @param root the layout of the fragment
     */
    private void handleCategoriesList(View root) {
        // Getting reference of recyclerView
        theList = root.findViewById(R.id.categories_recycler_view);
        // The list's size doesn't depend on its contents
        theList.setHasFixedSize(true);
        // Creating a grid layout manager
        RecyclerView.LayoutManager RecyclerViewLayoutManager = new GridLayoutManager(host, categoriesListColumnCount);

        // Setting RecyclerViewLayoutManager to LayoutManager.
        theList.setLayoutManager(RecyclerViewLayoutManager);

        // Creating RecyclerViewAdapter Object
        CategoriesRecyclerViewAdapter categoriesRecyclerViewAdapter = new CategoriesRecyclerViewAdapter(this, categories, getItemWidth());
        // Setting Adapter to RecyclerView
        theList.setAdapter(categoriesRecyclerViewAdapter);

        // This runs only on the first visit. The cached root keeps its decoration and padding, and
        // adding the decoration again would stack another offset on every item.
        if (firstVisit) {
            // Add a bit of space to the right side of the list
            // to impose one missing column
            theList.setPadding(0, 0, categoriesListSpacing, 0);
            // Items and their offsets may draw into the padding instead of being clipped at it.
            theList.setClipToPadding(false);
            theList.setClipChildren(false);

            theList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Each item gets spacing on its left and top only. Together with the right
                    // padding this gives columnCount + 1 horizontal gaps, which matches
                    // getItemWidth.
                    outRect.set(categoriesListSpacing, categoriesListSpacing, 0, 0);
                }
            });
        }
    }

    /**
     * Calculates a width for each item of the list
     * based on the provided parameters
     *
     * @return the desired width of the item of the list
     */
    private int getItemWidth() {
        // Measure screen width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        host.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Subtract 16 dp on each side, then the gaps. For example, 1080 px at density 3 gives 1080
        // - 96 = 984. With 3 columns and 8 px spacing the gaps are 4 × 8 = 32, so each item is
        // (984 - 32) / 3 = 317 px after integer truncation.
        int screenWidth = displaymetrics.widthPixels - MeasurementUtils.dpToPx(16) * 2;
        int allVerticalSpacing = (categoriesListColumnCount + 1) * categoriesListSpacing;

        return (screenWidth - allVerticalSpacing) / categoriesListColumnCount;
    }

    /**
     * Handles the hot posts list that resides within a viewpager
     *
     * @param view the layout of the fragment
     */
    private void handleHotPostsList(View view) {
        hotPostsPager = view.findViewById(R.id.hot_posts_container);
        int pageMargin = MeasurementUtils.dpToPx(16);
        hotPostsPager.setPageMargin(pageMargin);
    }

    /**
     * Start auto scroll of the hot posts pager
     */
    private void startScrollHotPosts() {
        // Starting auto scrolling of the pager
        hotPostsPager.startAutoScroll();
        // Setting the interval time between each cycle in milliseconds
        hotPostsPager.setInterval(AUTO_SCROLL_THRESHOLD_IN_MILLI);
        // Set cycling onto first/ last page or not
        hotPostsPager.setCycle(true);
    }

    /**
     * Returns the hot posts in the user's city
     *
     * @return arraylist of hot posts
     * in the given city
     */
    public ArrayList<Post> getHotPostsItemsByCity() {
        // Fetch the posts of the hots feed
        return host.getPostsbyFeed(Request.REQUEST_FOR_HOT_POSTS);
    }

    /**
     * Queries the String we're given
     * to decide whether to carry out the search or not
     *
     * @param searchQueryText the text entered in the search field
     * @return false in case the string length is less than 3
     * or it contains a backslash
     */
    private boolean queryIsCorrect(String searchQueryText) {
        // The search string is too short
        if (searchQueryText.length() < 3) {
            // Fewer than 3 characters is rejected: "ab" fails and "abc" passes.
            host.showToast(getString(R.string.string_too_short), MainActivity.OPERATION_FAILED);
            return false;
        }
        // The search string is invalid
        else if (searchQueryText.contains("\\")) {
            host.showToast(getString(R.string.string_invalid), MainActivity.OPERATION_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Issue a request in order to retrieve
     * the search results and then display the next fragment
     *
     * @param searchQuery the character sequence to be searched
     */
    private void retrieveSearchResultsAndDisplayNextFragment(String searchQuery) {
        // Backslashes are rejected earlier.
        host.showProgressBar();

        // Percent-encode the query, spaces as %20, so its characters can't end or add parameters
        String searchQueryForTheURL = Uri.encode(searchQuery);

        // Issue a request for the search results
        requestHost(Request.SELECT_CATEGORY,
                Request.REQUEST_FOR_SEARCH_RESULTS,
                "https://service.example/query.php" +
                        "/?order=query" +
                        "&userLimitedCity=" + host.userLimitedCity +
                        "&search_query=" + searchQueryForTheURL);
    }

    /**
     * Hide the soft keyboard from the screen
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) host.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(
                    host.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Initiates the circular reveal animation beneath the splash logo
     *
     * @param prime      the container where the contents of the fragment
     *                   are hosted.
     * @param startPoint the view from whom the animation originates.
     */
    private void hideCover(View prime, View startPoint) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        host.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // The reveal starts at the centre of the splash logo and spans the full screen size.
        float xPosition = startPoint.getX() + (startPoint.getWidth() / 2f);
        float yPosition = startPoint.getY() + (startPoint.getHeight() / 2f);

        CircularRevealAnimationUtils.registerCircularRevealAnimation(prime, (int) xPosition, (int) yPosition, width, height);
    }

    /**
     * Handles displaying the next fragment
     * which could be one of two things
     * (1) if case the action related to a selected category
     *      the next fragment could be the SalonsList
     * (2) if case the action related to a selected postItem
     *      the next fragment could be the SalonDetails
     *
     * @param position the selected category's position or
     *              the selected postitem's position
     * @param heroView the hero view shared in the transition
     * @param contentView the content view shared in the transition
     * @param task the kind of request whether to give
     *             us the next fragment could be SalonsList
     *             or SalonDetails
     * @param id the post unique id used to identify the hot post
     */
    public void displayNextFragment(int position, View heroView, View contentView, int task, String id) {
        switch (task) {
            case SALONS_LIST:
                // The category path requires the network; the hot post path below does not check
                // it.
                if (host.notifyNetworkAvailability()) {
                    host.FEED = Request.REQUEST_FOR_CATEGORY_POSTS;
                    selectedCategoryPosition = position;

                    final String tag = "selectCategoryToSalonsList";

                    // The position suffix makes each grid item's transition names unique. The same
                    // names go into the bundle for SalonsList.
                    String heroTransition = "hero_transition" + position;
                    String contentTransition = "content_transition" + position;

                    SalonsList fragment = new SalonsList();
                    // Create a Bundle instance
                    Bundle bundle = new Bundle();
                    // Put the transition names in the Bundle
                    bundle.putString("heroTransitionName", heroTransition);
                    bundle.putString("contentTransitionName", contentTransition);
                    // Put the category code based on the adapter Position
                    bundle.putString("categoryCode", getCategoryCodeBasedOnPosition(position));
                    // Put the category title based on the adapter Position
                    bundle.putString("categoryTitle", getCategoryTitleBasedOnPosition(position));
                    // Set the bundle to the fragment
                    fragment.setArguments(bundle);

                    // The data request is issued after the transition starts. It uses the
                    // SALONS_LIST receiver, so onResponseRetrieved here ignores its reply.
                    host.doSharedElementTransition(this, fragment, tag, heroView, heroTransition, contentView, contentTransition);

                    // Requesting the host for data related to this task
                    requestHost(Request.SALONS_LIST,
                            Request.REQUEST_FOR_CATEGORY_POSTS,
                            getURLBasedOnPosition(position));
                }
                break;

            case SALON_DETAILS:
                host.FEED = Request.REQUEST_FOR_HOT_POSTS;

                final String tg = "selectCategoryToSalonsDetails";
                SalonDetails theFragment = new SalonDetails(id);
                host.doSimpleTransition(this, theFragment, tg, true, false);
                break;
        }
    }

    /**
     * Disappears the pager
     *
     * @param view the hot posts pager
     */
    private void fadeOutContent(final View view) {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(200);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This check runs after the fade, so the pager is refilled for the new city when
                // it still has hot posts. Otherwise the pager and its space holder are removed.
                if (isThereAnyHotPostsLeft()) {
                    fadeInContent(view);
                }
                else {
                    spaceHolder.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Appears the view
     *
     * @param view the hot posts pager
     */
    private void fadeInContent(final View view) {
        // The list is changed in place because the adapter was built on it in doCircularReveal.
        // The pager then returns to its first page.
        hotPosts.clear();

        hotPosts.addAll(getHotPostsItemsByCity());
        // Notifying the adapter that dataset has changed
        hotAdapter.notifyDataSetChanged();
        // Bringing the first page of the pager
        hotPostsPager.setCurrentItem(0);

        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(200);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pager becomes visible and scrolling restarts only after the fade-in, because
                // updateHotPostsPager stopped the auto scroll.
                view.setVisibility(View.VISIBLE);
                spaceHolder.setVisibility(View.VISIBLE);
                startScrollHotPosts();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Decides whether there are hot posts available
     * for the selected city
     *
     * @return true if there's one or more
     * hot posts; otherwise, returns false
     */
    private boolean isThereAnyHotPostsLeft() {
        return getHotPostsItemsByCity().size() > 0;
    }

    /**
     * Does the circular reveal animation
     */
    private void doCircularReveal() {
        // Notifies the user about the existence of salons
        searchField.setHint(getString(R.string.the_search_field_hint,
                totalSalonsCount));

        // The adapter keeps this list, which fadeInContent later refills in place.
        hotPosts = getHotPostsItemsByCity();
        hotAdapter = new HotPostsPagerAdapter(host, this, hotPosts);
        // Applying the adapter to our pager
        hotPostsPager.setAdapter(hotAdapter);
        // Start the auto scroll
        startScrollHotPosts();

        // There're no hot posts available
        if (getHotPostsItemsByCity().size() == 0) {
            // With no hot posts, the pager and its space holder are removed.
            hotPostsPager.setVisibility(View.GONE);
            spaceHolder.setVisibility(View.GONE);
        }

        // The cover is still shown
        if (primaryContainer.getVisibility() != View.VISIBLE) {
            // Start circular animation
            hideCover(primaryContainer, splash);
        }

        boolean firstRun = host.queryForFirstRun();
        if (firstRun) {
            displayCityDialog();
        }

        // The update prompt is skipped on first run, when the city dialog is shown instead, so the
        // two dialogs never open together.
        if (host.lastVersionAvailable > host.currentVersion && !firstRun)
            showDialogToUpdateApp();
    }

    /**
     * Shows the update app dialog
     * so that users don't end up with the outdated app
     */
    private void showDialogToUpdateApp(){
        // Create a dialog instance
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        // Get the root view of the activity
        ViewGroup parentOfTheDialogsView = host.findViewById(android.R.id.content);
        // Inflate the layout
        View dialogView = LayoutInflater
                .from(host)
                .inflate(R.layout.layout_update_app_dialog, parentOfTheDialogsView, false);
        builder.setView(dialogView);
        // Create the dialog as a separate instance
        final AlertDialog alertDialog = builder.create();
        // Initializing the close button
        ImageView closeButton = dialogView.findViewById(R.id.close_button);
        // Dismiss the dialog when the close button is clicked
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // Initializing the description text view
        TextView descriptionTV = dialogView.findViewById(R.id.description);
        if (host.lastVersionDescription != null)
            descriptionTV.setText(host.lastVersionDescription);

        // Initializing the submit button
        final TextView submitButton = dialogView.findViewById(R.id.submit_button);
        // Initializing the submit button's listencers
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open web address
                host.openWebAddress();
                // Dismiss the dialog
                alertDialog.dismiss();
            }
        });
        // Show the dialog
        // Set the transparent background for the dialog;
        // otherwise it would've not looked cool on the screen
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * This method updates the count
     * of items right above the item title.
     * It's gonna be called each time user chooses
     * to show the unexpired advertisements only
     * or not
     */
    public void updateItemsCounts() {
        // Iterating through each category
        for (int i = 0; i < categories.size(); i++) {
            // Views are looked up by adapter position. Counts are written only to views currently
            // laid out; the others get theirs when they are bound.
            View item = theList.getLayoutManager().findViewByPosition(i);

            // The item view isn't available
            if (item == null)
                continue;

            TextView countTV = item.findViewById(R.id.count_tv);

            // Update the count
            if (host.showExpiredPosts)
                countTV.setText(getString(R.string.advertisement_word,
                        categories.get(i).getTotalCount()));
            else
                countTV.setText(getString(R.string.advertisement_word,
                        categories.get(i).getRemainingCount()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean queryHostForExpiration() {
        return host.showExpiredPosts;
    }

    /**
     * Only replies addressed to SELECT_CATEGORY, which every request from this fragment uses, are
     * handled, and only when they succeeded.
     */
    @Override
    public void onResponseRetrieved(Request request, String data, int responseStatus) {
        // No request object has been supplied along with the response
        if (request == null)
            return;

        // The request is not directed for this receiver
        if (request.getRequestReceiver() != Request.SELECT_CATEGORY)
            return;

        // Response's got successful
        if (responseStatus == Request.RESULT_SUCCEEDED) {

            // Request types match the queries issued here: 50 stats, 100 hots, 150 top2s, 250
            // search. Replies to types 0, 300 and 450 fall through with no handling.
            if (request.getRequestType() == Request.REQUEST_FOR_STATS) {
                parseResutl(data);
                // This is counted even when parsing fails, because parseResutl catches
                // JSONException itself. The reveal can then run with the counts and the salon
                // total unset.
                checkingForResponses++;
            }

            else if (request.getRequestType() == Request.REQUEST_FOR_HOT_POSTS) {
                // Every reply counts toward the reveal, with hot posts or without (null). The hot
                // posts are then read back from the host's feed 100.
                checkingForResponses++;
                if ("somethingFound".equals(data)) {
                    hotPosts = new ArrayList<>();
                    hotPosts.addAll(getHotPostsItemsByCity());
                }
            }

            else if (request.getRequestType() == Request.REQUEST_FOR_TOP_2_POSTS) {
                checkingForResponses++;
            }

            else if (request.getRequestType() == Request.REQUEST_FOR_SEARCH_RESULTS) {
                // Hide the progress bar
                host.hideProgressBar();

                // The user has already gone out of the view
                // meaning while the request was in progress
                // user's pressed the back button
                if (host.discardSearchResult) {
                    // Reset the state to initial
                    host.discardSearchResult = false;
                    // A back press during the search set this flag. Clearing it here drops only
                    // this one result, so no transition happens after the user has left.
                    return;
                }

                // Some results
                if (data != null) {
                    // FEED is set to 250 here, 200 for a category and 100 for a hot post, before
                    // the next fragment is shown. A null body means no results.
                    host.FEED = Request.REQUEST_FOR_SEARCH_RESULTS;
                    final String tag = "selectCategoryToSalonsList";
                    SalonsList fragment = new SalonsList();
                    host.doSimpleTransition(this, fragment, tag, true, false);
                }
                // No results at all
                else
                    host.showToast(getString(R.string.toast_message_no_result_found), MainActivity.OPERATION_FAILED);
            }

            // All of the requests have been
            // fulfilled successfully
            if (checkingForResponses == 3) {
                // The reveal runs only once the stats, hots and top2s replies have all arrived.
                // Replies of other types never count toward it. The counter is reset so that a
                // later full round can reveal again.
                doCircularReveal();
                checkingForResponses = 0;
            }
        }
    }

    /**
     * Returns true to consume the back press only while a search request is in progress. The
     * result is then discarded when it arrives.
     */
    @Override
    public boolean onBackButtonPressed() {
        // The progress bar is currently in progress,
        // and user wants to return back
        if (host.searchRequestInProgress) {
            // Set the state to be discard
            host.discardSearchResult = true;
            // Hide the progress Bar
            host.hideProgressBar();
            return true;
        }
        return false;
    }

    // Parses the result into categories
    private void parseResutl(String result) {
        // Make a JSONObject instance to parse the result
        JSONObject jsonObject;
        try {
            // Convert the result into JSONObject
            jsonObject = new JSONObject(result);
            // Get the total number of avilable salons
            totalSalonsCount = jsonObject.getString("totalRecords");
            // Getting an object array
            JSONArray citiesArray = jsonObject.getJSONArray("citiesStats");

            // Parse the result based on the citiy arrays
            for (int i = 0; i < citiesArray.length(); i++) {

                // Get the stats for each city from JSONObject
                String statsItemString = citiesArray.getJSONObject(i).getString("stats");

                // One stats string is added per city in array order, so the list index is the city
                // index.
                allStats.add(statsItemString);
            }
            // The saved city string is parsed to the same index used for allStats, and it must
            // also be a valid index into cities_title.
            setCategoryCount(Integer.valueOf(host.queryUserCity()));

        } catch (JSONException e) {
            // A malformed reply only logs the error. Stats already added stay in the list, and the
            // counts keep their earlier values.
            e.printStackTrace();
        }
    }

    // Updates the counts of each category according to
    // the region the user chooses to at the moment
    private void setCategoryCount(int cityCode) {
        // Splitting the stats of the region
        String[] splitCategoryStatsItem = allStats.get(cityCode).split(",");
        // Now populating our category list with the given
        // stats
        for (int i = 0; i < categories.size(); i++) {
            // Split the count
            String[] count = splitCategoryStatsItem[i].split("-");
            // Setting the count to the appropriate category
            categories.get(i).setTotalCount(count[0]);
            // Each stats entry has the form total-remaining; for example "12-5" gives total "12"
            // and remaining "5". An entry without a dash makes count[1] throw, and fewer entries
            // than categories makes the split index throw.
            categories.get(i).setRemainingCount(count[1]);
        }
        // Show the item counts
        updateItemsCounts();
    }

    /**
     * Forgoes a Request object based on the given parameters
     * and passes it down to the Host class to be queued
     *
     * @param RequestReceiver the receiver address of the request
     * @param RequestType     type of the request
     * @param query           the query written in the right syntax
     *                        so that it could be read by server
     */
    private void requestHost(int RequestReceiver, int RequestType, String query) {
        // The receiver decides who gets the reply, and the type identifies the request for that
        // receiver.
        host.handleRequest(new Request(RequestReceiver,
                RequestType,
                query));
    }

    /**
     * Returns the right query based on the category
     * so it can be interpreted by the server
     *
     * @param position the selected position of the item in the list
     * @return the right query to be issued to the server
     */
    private String getURLBasedOnPosition(int position) {
        // The category code and the saved city are inserted as they are, without escaping.
        return "https://service.example/query.php" +
                "/?order=batch_update" +
                "&category=" + getCategoryCodeBasedOnPosition(position) +
                "&userLimitedCity=" + host.userLimitedCity;
    }

    /**
     * Returns the code of the given category
     *
     * @param position the selected position of the item in the list
     * @return the right category code
     */
    private String getCategoryCodeBasedOnPosition(int position) {
        return categories.get(position).getId();
    }

    private String getCategoryTitleBasedOnPosition(int position) {
        return categories.get(position).getTitle();
    }

    /**
     * Initializes and counts the number of items
     * within each division
     *
     * @param categoryPosition the selected position of the category
     * @return number of available items within the selected division
     */
    public int initializeArray(int categoryPosition) {
        return host.initializeArray(getCategoryCodeBasedOnPosition(categoryPosition),
                host.userLimitedCity);
    }

    /**
     * Stops the rotation of the splash image
     */
    public void stopRotating() {
        // Cancels whatever animation the splash currently holds, which is the rotation set by
        // startRotating.
        if (splash.getAnimation() != null)
            splash.getAnimation().cancel();
    }

    public void startRotating() {
        //Rotate Animation
        final int FROM_DEGREES = 0;
        // Angles are in degrees. The logo makes one full counter-clockwise turn about its centre
        // every 10 seconds and repeats without end.
        final int TO_DEGREES = -360;
        final AnimationSet animSet = new AnimationSet(true);
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);
        // Generating a RotateAnimation object
        final RotateAnimation animRotate = new RotateAnimation(
                FROM_DEGREES, TO_DEGREES,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Setting duration
        animRotate.setDuration(10000);
        // Making the animation's interpolator linear
        animRotate.setInterpolator(new LinearInterpolator());
        // Continuously repeating this animation over time
        animRotate.setRepeatCount(RotateAnimation.INFINITE);
        animRotate.setFillAfter(true);
        // Applying the animation to the splash logo
        splash.startAnimation(animRotate);
    }
}
