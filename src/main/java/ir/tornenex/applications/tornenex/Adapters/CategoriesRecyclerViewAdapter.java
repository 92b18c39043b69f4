/*
 * Binds a list of categories into fixed-size cards for the category-selection fragment. Each card
 * is as tall as 1.3 times its width and shows a title, an icon and an advertisement count, which
 * is the remaining or the total count depending on what the host reports. On API 21 and up, each
 * card's two containers get transition names that carry the position, so they are unique per card.
 * A tap asks the parent to prepare data for that position, and it opens the salon list only if
 * advertisements remain.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.tornenex.applications.tornenex.Fragments.SelectCategory;
import ir.tornenex.applications.tornenex.MainActivity;
import ir.tornenex.applications.tornenex.Objects.Category;
import ir.tornenex.applications.tornenex.R;

import java.util.ArrayList;

public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.MyViewHolder> {
    /**
     * The caller's list object itself, not a copy.
     */
    private ArrayList<Category> categories;


    private SelectCategory parent;
    /**
     * Card width in pixels, since LayoutParams take pixels; the card height is derived from it in
     * onCreateViewHolder.
     */
    private int itemWidth;

    public CategoriesRecyclerViewAdapter(SelectCategory parent, ArrayList<Category> categories, int itemWidth) {
        this.parent = parent;
        this.categories = categories;
        this.itemWidth=itemWidth;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        // Height is width * 13 / 10 in integer math, e.g. 200 gives 260 and 105 gives 136 (1365 /
        // 10, truncated). These params replace whatever the inflated layout declared.
        view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemWidth * 13 / 10));
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.titleTV.setText(category.getTitle());
        holder.iconIV.setImageResource(category.getIcon());
        String countText = category.getRemainingCount();
        // When the host reports expiration, the total count is shown in place of the remaining
        // count.
        if (parent.queryHostForExpiration())
            countText = category.getTotalCount();
        holder.countTV.setText(parent.getString(R.string.advertisement_word, countText));
        // Only position 20 gets the pink background; a card recycled from it gets the white back.
        // The cast requires hero_container to be a CardView.
        if (position == 20)
            ((CardView) holder.heroContainer).setCardBackgroundColor(ResourcesCompat.getColor(parent.getResources(), R.color.thePink, null));
        else
            ((CardView) holder.heroContainer).setCardBackgroundColor(ResourcesCompat.getColor(parent.getResources(), R.color.white, null));
        // setTransitionName exists only from API 21, so older devices get no shared-element names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.heroContainer.setTransitionName("hero_transition" + position);
            holder.contentContainer.setTransitionName("content_transition" + position);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * A non-static inner class, so the click listener can reach the adapter's parent fragment.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTV, countTV;
        private ImageView iconIV;
        private ViewGroup heroContainer, contentContainer;

        private MyViewHolder(View view) {
            super(view);
            titleTV = view.findViewById(R.id.title_tv);
            countTV = view.findViewById(R.id.count_tv);
            iconIV = view.findViewById(R.id.icon_iv);
            heroContainer = view.findViewById(R.id.hero_container);
            contentContainer = view.findViewById(R.id.content_container);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // follows later changes to the list.
                    int numberOfRemainingAdvertisements = parent.initializeArray(getAdapterPosition());
                    // Navigation happens only for a positive count; zero or a negative count gives
                    // the failure toast.
                    if (numberOfRemainingAdvertisements>0)
                        parent.displayNextFragment(getAdapterPosition(),heroContainer,contentContainer,SelectCategory.SALONS_LIST,null);
                    else
                        parent.returnHost().showToast(parent.returnHost().getString(R.string.no_remaining_post),MainActivity.OPERATION_FAILED);
                }
            });
        }
    }

    /**
     * Fades the view from fully transparent to opaque over 300 ms, starting 400 ms after the call,
     * and sets it VISIBLE once the animation ends.
     */
    private void fadeInSelectedItem(final View view) {

        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(300);
        alpha.setStartOffset(400);
        view.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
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
