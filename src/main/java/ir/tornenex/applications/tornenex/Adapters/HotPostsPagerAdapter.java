/*
 * Feeds the hot-posts pager with one page per post, inflating each page on demand with a thumbnail
 * and a title. A tapped page opens that post's details through the parent fragment. The page view
 * itself is the key object the pager tracks. updateItems refills the list from the parent and,
 * because getItemPosition always reports POSITION_NONE, every page is rebuilt.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import ir.tornenex.applications.tornenex.Fragments.SelectCategory;
import ir.tornenex.applications.tornenex.Objects.Post;
import ir.tornenex.applications.tornenex.R;
import ir.tornenex.applications.tornenex.Utils.MeasurementUtils;

import java.util.ArrayList;

public class HotPostsPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<Post> hotPosts;
    private SelectCategory parent;

    public HotPostsPagerAdapter(final Context context, SelectCategory parent, ArrayList<Post> hotPosts) {
        this.context = context;
        this.hotPosts = hotPosts;
        this.parent = parent;
    }

    @Override
    public int getCount() {
        return hotPosts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_hot_post, container, false);
        ImageView postThumbnail = layout.findViewById(R.id.post_thumbnail);
        if (hotPosts.get(position).getSamples() != null) {
            // The samples string holds several entries joined by a fixed marker. Only the first
            // entry is used, as a file name appended to the image base address.
            String[] separated = hotPosts.get(position).getSamples().split
                    ("HUMESSMORI");
            if (separated[0] != null)
                Picasso.with(parent.getActivity())
                        .load("https://photos.example/wp-content/uploads/" + separated[0])
                        .resize(MeasurementUtils.dpToPx(100), MeasurementUtils.dpToPx(100))
                        .centerCrop().into(postThumbnail);
        }

        TextView postTitle = layout.findViewById(R.id.post_title);
        postTitle.setText(hotPosts.get(position).getPostTitle());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SALON_DETAILS with a post ID and no shared views, unlike the category click, which
                // passes SALONS_LIST and its containers.
                parent.displayNextFragment(position, null, null, SelectCategory.SALON_DETAILS, hotPosts.get(position).getID());
            }
        });


        // The adapter must attach the page itself; the pager only keeps the returned key.
        container.addView(layout);
        return layout;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged, so refreshed data shows even at unchanged positions.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void updateItems() {
        // The list is cleared and refilled in place, so the caller's list object changes too.
        hotPosts.clear();
        hotPosts.addAll(parent.getHotPostsItemsByCity());
        notifyDataSetChanged();
    }
}
