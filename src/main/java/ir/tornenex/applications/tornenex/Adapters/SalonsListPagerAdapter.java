/*
 * Builds the pages of a ViewPager of salon posts, one inflated item_salon card per list entry.
 * instantiateItem fills each card from its Post and asks the SalonsList fragment for favourite
 * state, first-visit animation flags, the host activity and the click handler that opens the next
 * fragment. Each page is keyed by the card view itself. getItemPosition makes every page be
 * rebuilt whenever the data set changes.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import ir.tornenex.applications.tornenex.Fragments.SalonsList;
import ir.tornenex.applications.tornenex.Objects.Post;
import ir.tornenex.applications.tornenex.R;
import ir.tornenex.applications.tornenex.Utils.SlideInAnimationUtils;

import java.util.ArrayList;

public class SalonsListPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Post> salons;
    private SalonsList parent;

    public SalonsListPagerAdapter(Context context, ArrayList<Post> salons, SalonsList parent) {
        this.context = context;
        this.salons = salons;
        this.parent = parent;
    }

    @Override
    public int getCount() {
        return salons.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated layout as the page key, so a page matches its key
        // only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_salon, container, false);

        final ViewGroup heroContainer = layout.findViewById(R.id.hero_container);
        final ViewGroup contentContainer = layout.findViewById(R.id.content_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition names carry the position, so each page gets unique names such as
            // hero_transition_2nd3 for position 3; the API exists only from Lollipop, hence the
            // version check.
            heroContainer.setTransitionName("hero_transition_2nd" + position);
            contentContainer.setTransitionName("content_transition_2nd" + position);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position and the two containers whose transition names were set
                // above.
                parent.displayNextFragment(position, heroContainer, contentContainer);
            }
        });

        // The slide-in runs only on a first visit before the list has scrolled, and only for the
        // first two pages: position 0 passes 1000 and 400 as first and last arguments, position 1
        // passes 200 and 500.
        if (parent.firstVisit && !parent.contentScrolled) {
            if (position < 2) {
                SlideInAnimationUtils.animateX(layout, position == 0 ? 1000 : 200, 0, 300, position == 0 ? 400 : 500);
            }
        }

        Post thePost = salons.get(position);

        ImageView favoritePlaceHolder = layout.findViewById(R.id.favorite_place_holder);
        // A favourite shows the filled save drawable; otherwise the placeholder is removed from
        // the layout entirely.
        if (parent.markedAsFavorite(thePost.getID())) {
            favoritePlaceHolder.setBackgroundResource(R.drawable.save_filled);
        } else {
            favoritePlaceHolder.setVisibility(View.GONE);
        }

        ImageView iconStar = layout.findViewById(R.id.star_icon);
        // Each badge stays visible unless its symbol field equals "E"; any other value, even an
        // empty one, keeps it shown.
        if (thePost.getStarSymble().equals("E")) {
            iconStar.setVisibility(View.GONE);
        }

        TextView iconOff = layout.findViewById(R.id.off_icon);
        if (thePost.getOffSymble().equals("E")) {
            iconOff.setVisibility(View.GONE);
        }

        TextView iconUrgent = layout.findViewById(R.id.uergent_icon);
        if (thePost.getUrgentSymble().equals("E")) {
            iconUrgent.setVisibility(View.GONE);
        }

        TextView iconValidSamples = layout.findViewById(R.id.valid_samples_icon);
        if (thePost.getValidSamplesSymble().equals("E")) {
            iconValidSamples.setVisibility(View.GONE);
        }

        // A rate of exactly 0 means no rating, so the bar and participant count keep their layout
        // state.
        if (thePost.getPostRate() != 0f) {
            RatingBar ratingBar = layout.findViewById(R.id.rating);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(thePost.getPostRate());

            TextView ratingPartcipantTV = layout.findViewById(R.id.participant_no_tv);
            ratingPartcipantTV.setVisibility(View.VISIBLE);
            ratingPartcipantTV.setText(context.getString(R.string.participants_no_title, thePost.getPostParticipantsInRate()));
        }

        TextView salonTitle = layout.findViewById(R.id.title);
        salonTitle.setText(thePost.getPostTitle());

        TextView tornenexOff = layout.findViewById(R.id.tornenex_off);
        String tornenexOffValue = thePost.getTornenexDiscount();
        // Only values containing a percent sign are shown, with every minus sign removed, so
        // "-15%" displays as "15%"; anything else hides the view.
        if (tornenexOffValue.contains("%")) {
            if (tornenexOffValue.contains("-")) {
                tornenexOffValue = tornenexOffValue.replace("-", "");
            }
            tornenexOff.setText(tornenexOffValue);
        } else {
            tornenexOff.setVisibility(View.GONE);
        }

        ViewGroup mangerContainer = layout.findViewById(R.id.manager_container);
        TextView salonManager = layout.findViewById(R.id.manager);
        String salonManagerValue = "";
        // The manager name wins, the major beautician is the fallback, and with neither the whole
        // row is hidden.
        if (thePost.getSalonManager() != null && thePost.getSalonManager().length() != 0) {
            salonManagerValue = thePost.getSalonManager();
        } else if (thePost.getMajorBeautician() != null && thePost.getMajorBeautician().length() != 0) {
            salonManagerValue = thePost.getMajorBeautician();
        }
        if (TextUtils.isEmpty(salonManagerValue)) {
            mangerContainer.setVisibility(View.GONE);
        } else {
            // Names longer than 20 characters keep their first 17 and gain " ...", so a
            // 25-character name shows as 21 characters.
            if (salonManagerValue.length() > 20) {
                salonManagerValue = salonManagerValue.substring(0, 17);
                salonManagerValue = salonManagerValue + " ...";
            }
            salonManager.setText(salonManagerValue);
        }

        TextView salonLocation = layout.findViewById(R.id.location);
        salonLocation.setText(thePost.getStreet2());

        ViewGroup priceContainer = layout.findViewById(R.id.price_container);
        TextView serviceCost = layout.findViewById(R.id.cost);
        if (TextUtils.isEmpty(thePost.getPrice())) {
            priceContainer.setVisibility(View.GONE);
        } else {
            serviceCost.setText(thePost.getPrice());
        }

        ImageView icon = layout.findViewById(R.id.salon_avatar);
        if (thePost.getSamples() != null) {
            // Only the text before the first HUMESSMORI separator names the image, loaded square
            // at the full screen width in pixels and centre-cropped.
            String[] separated = thePost.getSamples().split("HUMESSMORI");
            if (separated[0] != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                parent.returnHost().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                Picasso.with(parent.getActivity())
                        .load("https://beauty-portal.example/wp-content/uploads/" + separated[0])
                        .resize(width, width)
                        .centerCrop()
                        .into(icon);
            }
        }

        // The tag carries the position, for example "mview2", so the card can later be found with
        // findViewWithTag.
        container.addView(layout);
        layout.setTag("mview" + position);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
        // re-creates all pages, re-reading favourite and badge state.
        return POSITION_NONE;
    }

    private void fadeInSelectedItem(View view) {
        // Fades the view in over 300 ms after a 300 ms delay, then sets it VISIBLE when the
        // animation ends.
        final AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        anim.setStartOffset(300);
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


}
