/*
 * Shows the host activity's current feed of posts (category, search results, favorites or recently
 * viewed) as a horizontally paged card list, and offers a search dialog that filters a category by
 * typed text and district. On first creation the fragment copies the host's posts for FEED into
 * cachedPosts; the list actually shown, adapterPosts, is always rebuilt from that cache by the
 * host's expiry filter, by toggleExpired or by refreshFeed. A search builds a query string and
 * hands a request to the host. The reply comes back through onResponseRetrieved, which may switch
 * host.FEED to search results and then rebuilds both lists. The fragment also reads and writes
 * host state such as FEED, rateChangedForThisId, showExpiredPosts and removeTheTopFragment.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Adapters.SalonsListPagerAdapter;
import ir.tornenex.applications.tornenex.MainActivity;
import ir.tornenex.applications.tornenex.Objects.Post;
import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;
import ir.tornenex.applications.tornenex.Utils.MeasurementUtils;

import java.util.ArrayList;

public class SalonsList extends BaseFragment {

    /**
     * True until the first onViewCreated ends. It makes the cache get seeded only once, so a
     * recreated view (for example after returning from details) keeps its posts. initializeViews
     * also reads it to decide whether to re-enable the screen.
     */
    public boolean firstVisit = true;
    /**
     * Set once the pager reports scrolling with position 2 as the leftmost page; nothing in this
     * class resets it.
     */
    public boolean contentScrolled = false;
    /**
     * Stays -10 until a card opens details; after that it holds that card's index in adapterPosts.
     */
    public int selectedSalonPosition = -10;

    private ViewGroup parentContainer;
    private ViewPager salonsList;
    private SalonsListPagerAdapter adapter;
    /**
     * The list object handed to the adapter. It is cleared and refilled in place, so
     * notifyDataSetChanged alone refreshes the pager.
     */
    private ArrayList<Post> adapterPosts;
    /**
     * All posts of the current feed before expiry filtering; toggleExpired and refreshFeed derive
     * the shown list from it.
     */
    private ArrayList<Post> cachedPosts;
    private TextView title;
    private ViewGroup helpContainer;
    private ProgressBar loadingProgressBar;

    private ViewGroup searchBarContainer;
    private TextView searchQueryTV;

    private String categoryCode;
    private String categoryTitle;

    /**
     * The district last picked from the suggestion list, or null until one is picked; it is shown
     * in the search bar.
     */
    private String DISTRICT = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_salons_list, parent, false);

        // Without arguments, categoryCode and categoryTitle stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.categoryCode = bundle.getString("categoryCode");
            this.categoryTitle = bundle.getString("categoryTitle");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the first creation seeds the cache from the host. Later view recreations reuse the
        // existing cache, including any rates updated in it.
        if (this.firstVisit) {
            this.cachedPosts = new ArrayList<>();
            this.cachedPosts.addAll(this.host.getPostsbyFeed(this.host.FEED));
        }
        // Order matters: initializeViews finds salonsList, which handleListViewPager then
        // configures, and both read firstVisit before it is cleared.
        initializeViews(view);
        handleListViewPager(view);
        this.firstVisit = false;
    }

    @Override
    public void doRequests() {
    }

    private void fadeInContent(View view, int duration, int startOffset) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration);
        anim.setStartOffset(startOffset);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void handleListViewPager(View parent) {
        // Copies whatever checkForExpiry returns, so the adapter's list can be cleared and
        // refilled without touching the host's result.
        this.adapterPosts = new ArrayList<>(this.host.checkForExpiry(this.cachedPosts));
        // An empty list asks the host to remove the top visible fragment; the adapter is still
        // attached below.
        if (this.adapterPosts.size() == 0) {
            this.host.removeTheTopVisibleFragment();
        }
        this.adapter = new SalonsListPagerAdapter(this.getActivity(), this.adapterPosts, this);
        salonsList.setAdapter(adapter);
        int partialWidth = MeasurementUtils.dpToPx(16);
        int pageMargin = MeasurementUtils.dpToPx(16);
        // Each side gets a 16dp peek plus a 16dp page margin, so neighbouring cards show at both
        // edges.
        int viewPagerPadding = partialWidth + pageMargin;
        salonsList.setPageMargin(pageMargin);
        salonsList.setPadding(viewPagerPadding, 0, viewPagerPadding, MeasurementUtils.dpToPx(16));
        Point screen = new Point();
        this.host.getWindowManager().getDefaultDisplay().getSize(screen);
        // With padding, ViewPager reports the centred page at padding / client width instead of 0,
        // and the transformer subtracts this value. Example: a 1080px screen at 3x density gives
        // padding 96px, so 96 / (1080 - 192) ≈ 0.108.
        float startOffset = (float) viewPagerPadding / (screen.x - viewPagerPadding * 2);
        // The cards rest at elevation 4, rise by up to 6 more when centred, and shrink vertically
        // to 90% when away from centre.
        salonsList.setPageTransformer(false, new CardsPagerTransformer(4, 6, 0.9f, startOffset));
        salonsList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the index of the leftmost visible page, so this fires once the user
                // reaches the third card.
                if (position == 2)
                    SalonsList.this.contentScrolled = true;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initializeViews(View parent) {
        parentContainer = parent.findViewById(R.id.parent_container);
        title = parent.findViewById(R.id.screen_title);
        title.setText(getTitle());
        searchQueryTV = parent.findViewById(R.id.search_query);
        // DISTRICT survives view recreation, so the last chosen district is shown again.
        if (DISTRICT != null) {
            searchQueryTV.setText(DISTRICT);
        }
        salonsList = parent.findViewById(R.id.salons_list);
        searchBarContainer = parent.findViewById(R.id.search_bar_container);
        // Favorites and recently viewed feeds have no search; refreshFeed hides the bar too if
        // FEED later becomes one of them.
        if (host.FEED == Request.REQUEST_FOR_FAVORITE_POSTS || host.FEED == Request.REQUEST_FOR_RECENTLY_VIEWED_POSTS) {
            searchBarContainer.setVisibility(View.GONE);
        } else {
            searchBarContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A new dialog is built on each tap.
                    AlertDialog.Builder builder = new AlertDialog.Builder(host);
                    ViewGroup viewGroup = host.findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_district_dialog, viewGroup, false);
                    builder.setView(dialogView);
                    final AlertDialog alertDialog = builder.create();
                    final AutoCompleteTextView autoCompleteTextView = dialogView.findViewById(R.id.search_field_district);
                    // Suggestions appear after two typed characters.
                    autoCompleteTextView.setThreshold(2);
                    ArrayAdapter<String> mAdapter = new ArrayAdapter<>(host, R.layout.item_spinner, host.getDistrictSuggestion());
                    autoCompleteTextView.setAdapter(mAdapter);
                    autoCompleteTextView.setTextColor(Color.RED);
                    autoCompleteTextView.requestFocus();
                    autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // DISTRICT is set only when a suggestion is picked, read from the
                            // title view of the item layout. The request itself uses whatever text
                            // is in the field.
                            DISTRICT = ((TextView) view.findViewById(R.id.title)).getText().toString();
                        }
                    });
                    TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
                    dialogTitle.setText(getString(R.string.search_in_given_category, categoryTitle));
                    final EditText searchField = dialogView.findViewById(R.id.search_field_category_based);
                    TextView searchButton = dialogView.findViewById(R.id.submit_button);
                    GradientDrawable gradientDrawable = (GradientDrawable) searchButton.getBackground();
                    gradientDrawable.setColor(ResourcesCompat.getColor(getResources(), R.color.theBlue, null));
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String queryInDistrict = autoCompleteTextView.getText().toString();
                            String queryIncategory = searchField.getText().toString();
                            // If both fields are empty, nothing happens and the dialog stays open.
                            if (TextUtils.isEmpty(queryIncategory) && TextUtils.isEmpty(queryInDistrict))
                                return;
                            String refinedQueryString;
                            // Both parameters are always sent, empty when blank. Example: text
                            // "hair" with no district gives "search_query=hair&districts_nearby=".
                            if (TextUtils.isEmpty(queryIncategory))
                                refinedQueryString = "search_query=";
                            else
                                refinedQueryString = "search_query=" + Uri.encode(queryIncategory);
                            if (TextUtils.isEmpty(queryInDistrict))
                                refinedQueryString += "&districts_nearby=";
                            else
                                refinedQueryString += "&districts_nearby=" + Uri.encode(queryInDistrict);
                            requestHost(refinedQueryString);
                            // The dialog closes once the request is handed off; the reply arrives
                            // later in onResponseRetrieved.
                            alertDialog.dismiss();
                        }
                    });
                    ImageView closeButton = dialogView.findViewById(R.id.close_button);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });
                    // Uses SHOW_IMPLICIT; the field already requested focus above.
                    showKeyboard(autoCompleteTextView);
                    // A transparent window background lets the dialog layout's own shape show.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alertDialog.show();
                }
            });
        }
        ImageView menuButton = parent.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.toggleDrawer();
            }
        });
        ImageView backButton = parent.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });
        this.helpContainer = parent.findViewById(R.id.help_container);
        this.loadingProgressBar = parent.findViewById(R.id.loading_progress_bar);
        // Hidden by default. A category feed then disables the whole screen and shows the loader
        // until onResponseRetrieved re-enables it.
        this.hideLoadingProgressBar();
        if (this.host.FEED == Request.REQUEST_FOR_CATEGORY_POSTS) {
            enableDisableViewGroup(this.parentContainer, false);
            this.showLoadingProgressBar();
        }
        // On later visits the data is already loaded, so this undoes the category-feed loading
        // state set just above.
        if (!this.firstVisit) {
            enableDisableViewGroup(this.parentContainer, true);
            this.hideLoadingProgressBar();
        }
    }

    /**
     * Returns null for any other feed value.
     */
    private String getTitle() {
        if (this.host.FEED == Request.REQUEST_FOR_CATEGORY_POSTS)
            return this.categoryTitle;
        else if (this.host.FEED == Request.REQUEST_FOR_SEARCH_RESULTS)
            return getString(R.string.result_found_title);
        else if (this.host.FEED == Request.REQUEST_FOR_FAVORITE_POSTS)
            return getString(R.string.navigation_item_favorite_items);
        else if (this.host.FEED == Request.REQUEST_FOR_RECENTLY_VIEWED_POSTS)
            return getString(R.string.navigation_item_recent_posts);
        return null;
    }

    private void searchLocal(String searchQuery) {
        ArrayList<Post> filterdPosts = new ArrayList<>();
        for (Post post : this.cachedPosts) {
            if (post.getNearbyDistricts().contains(searchQuery)) {
                filterdPosts.add(post);
            }
        }
        if (filterdPosts.size() > 0) {
            this.adapterPosts.clear();
            this.adapterPosts.addAll(filterdPosts);
            this.adapter.notifyDataSetChanged();
            this.salonsList.setCurrentItem(0, true);
        } else {
            host.hideProgressBar();
            host.showToast(getString(R.string.toast_message_no_result_found), MainActivity.OPERATION_FAILED);
        }
    }

    private void showKeyboard(AutoCompleteTextView view) {
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private boolean queryIsCorrect(String searchQuery, boolean displayAlarm) {
        int limit;
        if (displayAlarm)
            limit = 3;
        else limit = 2;
        if (searchQuery.length() < limit) {
            if (displayAlarm)
                host.showToast(getString(R.string.string_too_short), MainActivity.OPERATION_FAILED);
            return false;
        }
        if (searchQuery.contains("\\")) {
            if (displayAlarm)
                host.showToast(getString(R.string.string_invalid), MainActivity.OPERATION_FAILED);
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the cache and the shown list from the host's posts for the given feed. redrawList
     * scrolls back to the first card; the title is refreshed because FEED may have changed.
     */
    public void refreshFeed(int feed, boolean redrawList, boolean expiryMatters) {
        if (this.host.FEED == Request.REQUEST_FOR_FAVORITE_POSTS || this.host.FEED == Request.REQUEST_FOR_RECENTLY_VIEWED_POSTS) {
            this.searchBarContainer.setVisibility(View.GONE);
        }
        // The cache is rebuilt from the given feed. The displayed list is that cache, after the
        // host's expiry filter when expiry matters.
        this.cachedPosts.clear();
        this.cachedPosts.addAll(this.host.getPostsbyFeed(feed));
        this.adapterPosts.clear();
        this.adapterPosts.addAll(expiryMatters ? this.host.checkForExpiry(this.cachedPosts) : this.cachedPosts);
        this.adapter.notifyDataSetChanged();
        if (redrawList)
            this.salonsList.setCurrentItem(0, true);
        this.title.setText(this.getTitle());
    }

    /**
     * Opens details for the card at position, which must be a valid index in adapterPosts.
     */
    public void displayNextFragment(int position, View hero, View content) {
        this.selectedSalonPosition = position;
        String tag = "salonsListToSalonDetail";
        // The position suffix makes the names unique per card. They go both to the details
        // fragment in its arguments and to the host, so both ends of the shared-element transition
        // use the same names.
        String heroTransitionName = "hero_transition_2nd" + position;
        String contentTransitionName = "content_transition_2nd" + position;

        SalonDetails salonDetails = new SalonDetails(this.adapterPosts.get(position).getID());

        Bundle bundle = new Bundle();
        bundle.putString("heroTransitionName", heroTransitionName);
        bundle.putString("contentTransitionName", contentTransitionName);
        salonDetails.setArguments(bundle);
        host.doSharedElementTransition(this, salonDetails, tag, hero, heroTransitionName, content, contentTransitionName);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs before the adapter refresh, so cards redraw with any rate changed while details
        // were open.
        this.updateRate();
        this.adapter.notifyDataSetChanged();
    }


    // rateChangedForThisId holds "id|rate"
    private void updateRate() {
        // Nothing to do when no rate change is pending.
        if (this.host.rateChangedForThisId == null) {
            return;
        }
        // The pipe is escaped because split takes a regex. Example: "42|4.5" gives id "42" and
        // rate 4.5f; the rate part must parse as a float.
        String[] idAndRate = this.host.rateChangedForThisId.split("\\|");
        String id = idAndRate[0];
        String rate = idAndRate[1];
        float rateInFloat = Float.parseFloat(rate);
        // Both lists are walked, so the new rate is set whichever list holds the matching post
        // object.
        for (Post post : this.adapterPosts) {
            if (post.getID().equals(id)) {
                post.setPostRate(rateInFloat);
            }
        }
        for (Post post : this.cachedPosts) {
            if (post.getID().equals(id)) {
                post.setPostRate(rateInFloat);
            }
        }
        // Cleared so the same change is not applied again on the next resume.
        this.host.rateChangedForThisId = null;
    }

    @Override
    public void onResponseRetrieved(Request request, String response, int result) {
        // A failed result leaves the screen untouched, including any progress bar.
        if (result == Request.RESULT_FAILED) {
            return;
        }
        // A null response is treated as no results: the host's progress bar is hidden and a toast
        // is shown.
        if (response == null) {
            host.hideProgressBar();
            host.showToast(getString(R.string.toast_message_no_result_found), MainActivity.OPERATION_FAILED);
            return;
        }
        boolean redraw = false;
        boolean expiryMatters = true;
        // A search reply switches the host to the search feed, jumps to the first card and skips
        // expiry filtering, so expired matches are also shown. Other replies keep FEED, keep the
        // current card and apply the expiry filter.
        if (request.getRequestType() == Request.REQUEST_FOR_SEARCH_RESULTS) {
            if (DISTRICT != null) {
                searchQueryTV.setText(DISTRICT);
            }
            this.host.FEED = Request.REQUEST_FOR_SEARCH_RESULTS;
            host.hideProgressBar();
            redraw = true;
            expiryMatters = false;
        }
        this.hideLoadingProgressBar();
        // Undoes the loading state that initializeViews sets for a category feed.
        enableDisableViewGroup(this.parentContainer, true);
        this.refreshFeed(this.host.FEED, redraw, expiryMatters);
    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    private void requestHost(String refinedQuery) {
        // The caller has percent-encoded each typed value.
        String requestURL = "https://salons.example/query.php/?order=district_query_update&category=" + categoryCode
                + "&userLimitedCity=" + host.userLimitedCity + "&" + refinedQuery;
        // The search type is the value onResponseRetrieved checks to switch the screen to search
        // results.
        host.handleRequest(new Request(Request.SALONS_LIST, Request.REQUEST_FOR_SEARCH_RESULTS, requestURL));
        host.showProgressBar();
    }

    /**
     * Lifts and enlarges the centred card and shrinks the others, based on each page's distance
     * from the centre after removing startOffset.
     */
    public class CardsPagerTransformer implements ViewPager.PageTransformer {

        private int baseElevation;
        private int raisingElevation;
        private float smallerScale;
        private float startOffset;

        public CardsPagerTransformer(int baseElevation, int raisingElevation, float smallerScale, float startOffset) {
            this.baseElevation = baseElevation;
            this.raisingElevation = raisingElevation;
            this.smallerScale = smallerScale;
            this.startOffset = startOffset;
        }

        @Override
        public void transformPage(View page, float position) {
            // Example: at distance 0 the card gets elevation 10 and scaleY 1; at 0.5, elevation 7
            // and scaleY 0.95; at 1 or more, the base values 4 and 0.9.
            position = Math.abs(position - startOffset);
            if (position >= 1f) {
                page.setElevation(baseElevation);
                page.setScaleY(smallerScale);
            } else {
                page.setElevation((1f - position) * raisingElevation + baseElevation);
                page.setScaleY((smallerScale - 1) * position + 1);
            }
        }
    }

    /**
     * The adapter asks this; the answer comes from the host.
     */
    public boolean markedAsFavorite(String postId) {
        return host.askHostMarkedAsFavorite(postId);
    }

    /**
     * Recurses through all descendants. The group passed in keeps its own enabled state.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    public void toggleExpired() {
        // Works on a copy and iterates cachedPosts, so removing items does not disturb the loop.
        ArrayList<Post> temp = new ArrayList<>(cachedPosts);
        if (!host.showExpiredPosts) {
            for (Post post : cachedPosts) {
                // A post counts as expired only when isExpired returns the string "true".
                if (post.isExpired().equals("true")) {
                    temp.remove(post);
                }
            }
        }
        // If nothing remains, the list is left unchanged, the drawer is toggled and the host is
        // flagged to remove the top fragment. Otherwise the list is replaced and scrolled back to
        // the first card.
        if (temp.size() == 0) {
            host.showToast(getString(R.string.no_remaining_post), MainActivity.OPERATION_FAILED);
            host.toggleDrawer();
            host.removeTheTopFragment = true;
        } else {
            this.adapterPosts.clear();
            this.adapterPosts.addAll(temp);
            this.adapter.notifyDataSetChanged();
            this.salonsList.setCurrentItem(0, true);
            host.toggleDrawer();
        }
    }

    /**
     * The loader and the help container swap places; INVISIBLE keeps their layout space, so the
     * screen does not shift.
     */
    public void showLoadingProgressBar() {
        this.helpContainer.setVisibility(View.INVISIBLE);
        this.loadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoadingProgressBar() {
        this.helpContainer.setVisibility(View.VISIBLE);
        this.loadingProgressBar.setVisibility(View.INVISIBLE);
    }
}
