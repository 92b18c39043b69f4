/*
 * Builds the detail screen of one post from data the host activity already holds. onViewCreated
 * binds the views and listeners once, then showPost looks the post up by postId, records it as
 * recent, and fills the title, rates, favourite icon, a child ManagerInfo fragment of details, the
 * contacts list, the sample grid, the optional video list and the author's other posts.
 * refreshFragment reuses the same views for another id by running showPost again. The adapters are
 * handed this fragment, and the public askHostTo... methods and displayNextFragment lead from them
 * to the host. Rating recomputes the average locally, pushes it into the host's caches and redraws
 * the rate.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.tornenex.applications.tornenex.Adapters.KeyValueItemRecyclerViewAdapter;
import ir.tornenex.applications.tornenex.Adapters.SalonFullScreenSamplesPagerAdapter;
import ir.tornenex.applications.tornenex.Adapters.SalonThumbnailSamplesRecyclerViewAdapter;
import ir.tornenex.applications.tornenex.Adapters.SimilarPostsRecyclerViewAdapter;
import ir.tornenex.applications.tornenex.Adapters.VideoSamplesRecyclerViewAdapter;
import ir.tornenex.applications.tornenex.MainActivity;
import ir.tornenex.applications.tornenex.Objects.KeyValueItem;
import ir.tornenex.applications.tornenex.Objects.Post;
import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;
import ir.tornenex.applications.tornenex.Utils.MeasurementUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows one post: its rate, details, contacts, samples, videos and the author's other posts, with
 * the user's favourite mark and rating.
 */
public class SalonDetails extends BaseFragment {

    /**
     * Columns of the sample grid and also the divisor of the thumbnail width in showPost, so the
     * two stay in step.
     */
    private static final int SAMPLES_COLUMN_COUNT = 3;

    /**
     * Set by VideoSamplesRecyclerViewAdapter while a video plays full screen.
     */
    public boolean videoInFullScreen = false;

    /**
     * Replaced by refreshFragment; the favourite and rating handlers read it at the time of the
     * tap, so they act on the post currently shown.
     */
    private String postId;
    /**
     * Fetched from the host on each showPost and null before the first one, so
     * askHostToShowLocation and rate need the view to have been created.
     */
    private Post post;
    /**
     * Rebuilt on each showPost; displayNextFragment hands the pager a copy of it.
     */
    private ArrayList<String> samples;
    /**
     * Assigned only when a post has a video; onBackButtonPressed uses it while videoInFullScreen
     * is true.
     */
    private VideoSamplesRecyclerViewAdapter videoAdapter;

    // The views
    private ScrollView scrollView;
    private TextView titleTV;
    private TextView participantsTV;
    private RatingBar postRateBar;
    private RatingBar userRatingBar;
    private ImageView favoriteButton;
    private RecyclerView contactsList;
    private RecyclerView samplesGrid;
    private RecyclerView videosList;
    private RecyclerView similarList;
    private ViewPager fullScreenSamples;

    public SalonDetails(String postId) {
        this.postId = postId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_salon_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before showPost, which writes into them.
        initializeWidgets(view);
        showPost();
    }

    /**
     * No requests are made: the post comes from the host in showPost.
     */
    @Override
    public void doRequests() {

    }

    @Override
    public void onResponseRetrieved(Request request, String result, int responseStatus) {

    }

    /**
     * Leaves a full-screen video first, then the full-screen samples.
     */
    @Override
    public boolean onBackButtonPressed() {
        // Checked first, so one back press leaves only the video, and a second one closes the
        // samples pager.
        if (videoInFullScreen) {
            videoAdapter.myWebClient.onHideCustomView();
            return true;
        }
        if (fullScreenSamples.getVisibility() == View.VISIBLE) {
            fullScreenSamples.setVisibility(View.GONE);
            return true;
        }
        // False reports the press as not consumed.
        return false;
    }

    /**
     * Shows another post on this screen.
     */
    public void refreshFragment(String postId, boolean scrollToTop) {
        // The views are already bound, so only the id and contents change; the scroll position is
        // kept unless scrollToTop is set.
        this.postId = postId;
        showPost();
        if (scrollToTop)
            scrollView.scrollTo(0, 0);
    }

    /**
     * Shows the samples full screen, at the tapped one.
     */
    public void displayNextFragment(int position, int count) {
        // The pager's adapter reverses the list it is given, so it gets a copy, and the tapped
        // sample then stands at count - 1 - position.
        fullScreenSamples.setAdapter(new SalonFullScreenSamplesPagerAdapter(host, this, new ArrayList<>(samples)));
        // With 5 samples and the third one tapped (position 2), it sits at 5 - 1 - 2 = 2 in the
        // reversed list; the first one (position 0) lands at 4. count must be the samples' size.
        // false jumps there without animation.
        fullScreenSamples.setCurrentItem(count - 1 - position, false);
        // Shown only after the adapter and page are set, so the pager never appears on the wrong
        // page.
        fullScreenSamples.setVisibility(View.VISIBLE);
    }

    public void askHostToOpenTelegramAccount(String telegramId) {
        host.openTelegramAccount(telegramId);
    }

    public void askHostToOpenInstagramAccount(String instagramId) {
        host.openInstagramAccount(instagramId);
    }

    public void askHostToOpenWhatsAppAccount(String number) {
        host.openWhatsAppAccount(number);
    }

    public void askHostToShowURL(String url) {
        host.showWebPage(url);
    }

    public void askHostToDialUpPhoneNumber(String phoneNumber) {
        host.dialUpPhoneNumber(phoneNumber);
    }

    public void askHostToShowLocation() {
        // Uses the post's address field, not a value passed in, so showPost must have run.
        host.showLocation(post.getAddress());
    }

    /**
     * Runs once per view; showPost only changes contents and adapters afterwards.
     */
    private void initializeWidgets(View theRoot) {
        scrollView = theRoot.findViewById(R.id.details_scroll);
        titleTV = theRoot.findViewById(R.id.screen_title);
        participantsTV = theRoot.findViewById(R.id.participant_no_tv);
        postRateBar = theRoot.findViewById(R.id.post_rate);
        fullScreenSamples = theRoot.findViewById(R.id.full_screen_samples);

        favoriteButton = theRoot.findViewById(R.id.favorite_button);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host's favourite state is read at the tap, toggled, and the icon is then
                // redrawn from that state.
                if (host.isThisPostFavorite(postId))
                    host.removeFromFavoritePosts(postId);
                else
                    host.addToFavoritePosts(postId);
                showFavorite();
            }
        });

        userRatingBar = theRoot.findViewById(R.id.user_rating);
        userRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // setRating from code (in showPost, or the reset in rate) also fires this
                // listener, so fromUser filters those calls out. The cast truncates, so a 3.5 pick
                // becomes 3.
                if (fromUser)
                    rate((int) rating);
            }
        });

        contactsList = initializeList(theRoot, R.id.contacts_list, new LinearLayoutManager(host));
        samplesGrid = initializeList(theRoot, R.id.samples_grid, new GridLayoutManager(host, SAMPLES_COLUMN_COUNT));
        videosList = initializeList(theRoot, R.id.videos_list, new LinearLayoutManager(host));
        similarList = initializeList(theRoot, R.id.similar_list,
                new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));

        ImageView menuButton = theRoot.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.toggleDrawer();
            }
        });

        ImageView backButton = theRoot.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onBackPressed();
            }
        });
    }

    private RecyclerView initializeList(View theRoot, int id, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = theRoot.findViewById(id);
        list.setLayoutManager(layoutManager);
        // The lists scroll with the screen, not on their own.
        list.setNestedScrollingEnabled(false);
        return list;
    }

    private void showPost() {
        // The id must be known to the host, since the post is used below without a null check.
        post = host.getPostById(postId);
        // Every showing, refreshes included, is recorded as recent.
        host.addToRecentPosts(postId);

        titleTV.setText(post.getPostTitle());
        showRate();
        showFavorite();
        // A stored value of zero or below means no earlier rating, and max turns it into an empty
        // bar.
        userRatingBar.setRating(Math.max(host.userWantsToEditRate(postId), 0));

        // replace drops any earlier details fragment, so a refresh does not stack them.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.details_container, new ManagerInfo(host, getDetails()))
                .commit();
        contactsList.setAdapter(new KeyValueItemRecyclerViewAdapter(this, getContacts(),
                KeyValueItemRecyclerViewAdapter.MODE_CONTACT_DETAIL));

        samples = new ArrayList<>();
        // Samples come as one string joined by a fixed separator. A null or empty string gives no
        // samples rather than one empty entry, which split would produce.
        if (!TextUtils.isEmpty(post.getSamples()))
            samples.addAll(Arrays.asList(post.getSamples().split("HUMESSMORI")));
        int screenWidth = getScreenWidth();
        // Two 16 dp margins come off the width before dividing: on a 1080 px screen at density 3,
        // (1080 - 48 * 2) / 3 = 328 px, with integer division.
        int sampleWidth = (screenWidth - MeasurementUtils.dpToPx(16) * 2) / SAMPLES_COLUMN_COUNT;
        samplesGrid.setAdapter(new SalonThumbnailSamplesRecyclerViewAdapter(this, samples, sampleWidth));

        // Visibility is set in both branches, because a refresh may go from a post with a video to
        // one without.
        if (post.containsVideo()) {
            videoAdapter = new VideoSamplesRecyclerViewAdapter(this, post.getVideoUrl(), screenWidth);
            videosList.setAdapter(videoAdapter);
            videosList.setVisibility(View.VISIBLE);
        } else {
            videosList.setVisibility(View.GONE);
        }

        similarList.setAdapter(new SimilarPostsRecyclerViewAdapter(this,
                host.getOtherPostsByAuthor(post.getPostAuthor(), postId)));
    }

    /**
     * The post's non-empty descriptive fields, each under its label from detail_labels.
     */
    private ArrayList<KeyValueItem> getDetails() {
        // Labels and values are matched by index, so detail_labels must keep this array's order
        // and have at least as many entries, or labels[i] throws.
        String[] labels = getResources().getStringArray(R.array.detail_labels);
        String[] values = {post.getSalonServices(), post.getPrice(), post.getPriceMore(),
                post.getEachFacePrice(), post.getRestorationPrice(), post.getBothLegsPrice(),
                post.getBothHandsPrice(), post.getWholeBodyPrice(), post.getBikiniPrice(),
                post.getPackage1Price(), post.getMainPackageServices(), post.getPackage2Price(),
                post.getPackage2Services(), post.getPackage3Price(), post.getPackage3Services(),
                post.getImplantationTypesAndPrices(), post.getOfficeHours(), post.getDaysOff(),
                post.getGeneralDiscount(), post.getTornenexDiscount(), post.getSalonManager(),
                post.getMajorBeautician(), post.getMinorBeauticiansAndProfession(),
                post.getBeauticiansCount(), post.getWorkExperience(), post.getYearOfEstablishment(),
                post.getOperator(), post.getOperatorWorkExperience(), post.isDoneByDoctor(),
                post.getDeviceModel(), post.getMaterialsAndDevices(), post.getWaxingBubbleType(),
                post.getEachSessionDuration(), post.getSessionsRequired(), post.getCustomersGender(),
                post.getSellingApproache(), post.isReservationRequired(), post.hasBoard(),
                post.getTrainingHeadlines(), post.getCourseDuration(), post.getStudentsCount(),
                post.getDistrict(), post.getStreet(), post.getMore(), post.getExpiryDate()};
        ArrayList<KeyValueItem> items = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Id 0 matches no contact type, so a tap on a detail does nothing.
            if (!TextUtils.isEmpty(values[i]))
                items.add(new KeyValueItem(0, labels[i], values[i], 0));
        }
        return items;
    }

    /**
     * The post's non-empty contacts, each with its type code as id and its icon.
     */
    private ArrayList<KeyValueItem> getContacts() {
        // Index i ties a label, a value, a type code and an icon together; all four arrays must
        // keep the same length and order.
        String[] labels = getResources().getStringArray(R.array.contact_labels);
        String[] values = {post.getTelegramChatId(), post.getTelegramChannelId(), post.getInstagramId(),
                post.getWhatsAppId(), post.getWebsite(), post.getPhoneNumber(), post.getAddress()};
        int[] types = {KeyValueItem.TELEGRAM_CHAT, KeyValueItem.TELEGRAM_CHANNEL, KeyValueItem.INSTAGRAM,
                KeyValueItem.WHATSAPP, KeyValueItem.WEBSITE, KeyValueItem.PHONE_NUMBER, KeyValueItem.ADDRESS};
        int[] icons = {R.drawable.telegram, R.drawable.telegram, R.drawable.instagram,
                R.drawable.whatsapp, R.drawable.website, R.drawable.phone, R.drawable.address};
        ArrayList<KeyValueItem> items = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Empty contacts are dropped, so a post with only a phone number shows one row.
            if (!TextUtils.isEmpty(values[i]))
                items.add(new KeyValueItem(types[i], labels[i], values[i], icons[i]));
        }
        return items;
    }

    private void showRate() {
        postRateBar.setRating(post.getPostRate());
        // participants_no_title is a format string filled with the participant count.
        participantsTV.setText(getString(R.string.participants_no_title, post.getPostParticipantsInRate()));
    }

    private void showFavorite() {
        favoriteButton.setImageResource(host.isThisPostFavorite(postId) ? R.drawable.save_filled : R.drawable.favorite);
    }

    /**
     * A new rating is allowed once a week; an earlier rating may always be edited. The new
     * average and count go into the host's cache, and the list applies the rate on return.
     */
    private void rate(int rating) {
        // Zero or below means the user has not rated this post yet.
        int previousRate = host.userWantsToEditRate(postId);
        // Only a first rating is held to the weekly limit. The bar is reset to 0, which the
        // listener ignores because fromUser is false.
        if (previousRate <= 0 && !host.CanUserRate()) {
            host.showToast(getString(R.string.rate_once_a_week), MainActivity.OPERATION_FAILED);
            userRatingBar.setRating(0);
            return;
        }
        // The host gets the previous rate as well, so it can tell an edit from a new vote.
        host.handleRatingLocallyAndGlobally(postId, previousRate, rating);

        int participants = post.getPostParticipantsInRate();
        float sum = post.getPostRate() * participants;
        // The average is rebuilt from sum = rate × count. Edit: rate 4.0 over 3 votes, earlier 2,
        // new 5 gives 12 - 2 = 10 and (10 + 5) / 3 = 5.0, and the count stays 3. New: 4.0 over 3
        // votes, new 1 gives 4 votes and (12 + 1) / 4 = 3.25. An edit when the count is 0 is
        // counted as a new vote, which also avoids dividing by zero.
        if (previousRate > 0 && participants > 0)
            sum -= previousRate;
        else
            participants++;
        float newRate = (sum + rating) / participants;
        host.askHostToUpdateThePostRateInCache(postId, newRate);
        host.askHostToUpdateThePostParticipantsInCache(postId, participants);
        // Id and new rate joined by '|', for example "42|3.25".
        host.rateChangedForThisId = postId + "|" + newRate;
        showRate();
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Full width of the default display in pixels; the thumbnails and the video adapter are
        // sized from it.
        host.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
}
