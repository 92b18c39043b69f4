/*
 * Feeds a RecyclerView with similar posts, each showing a title and a square thumbnail half the
 * screen wide. Tapping an item asks the SalonDetails fragment to reload itself for that post. The
 * constructor casts the given Fragment to SalonDetails, so any other fragment type fails there
 * with a ClassCastException.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.tornenex.applications.tornenex.Fragments.SalonDetails;
import ir.tornenex.applications.tornenex.Objects.Post;
import ir.tornenex.applications.tornenex.R;

import java.util.ArrayList;

public class SimilarPostsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Post> similarPosts;
    private SalonDetails parent;

    public SimilarPostsRecyclerViewAdapter(Fragment parent, ArrayList<Post> similarPosts) {
        this.parent = (SalonDetails) parent;
        this.similarPosts = similarPosts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_posts, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With an empty list nothing is bound, and getItemCount is then zero anyway.
        if (similarPosts.size() > 0) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            Post thePost = similarPosts.get(position);

            itemViewHolder.title.setText(thePost.getPostTitle());

            // The thumbnail name is the samples text before the first HUMESSMORI separator. It
            // loads square at half the screen width, so a 1080 px screen requests 540 x 540.
            String[] separated = thePost.getSamples().split("HUMESSMORI");
            if (separated[0] != null) {
                String url = "https://beauty-portal.example/wp-content/uploads/" + separated[0];

                DisplayMetrics metrics = new DisplayMetrics();
                parent.returnHost().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels / 2;
                Picasso.with(parent.getActivity())
                        .load(url)
                        .resize(width, width)
                        .centerCrop()
                        .into(itemViewHolder.postThumbnail);
            }
        }
    }

    @Override
    public int getItemCount() {
        return similarPosts.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        private ImageView postThumbnail;

        private ItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tv);
            postThumbnail = itemView.findViewById(R.id.post_thumbnail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the post matches the item's
                    // current place even after the list has shifted.
                    parent.refreshFragment(similarPosts.get(getAdapterPosition()).getID(), true);
                }
            });
        }
    }
}
