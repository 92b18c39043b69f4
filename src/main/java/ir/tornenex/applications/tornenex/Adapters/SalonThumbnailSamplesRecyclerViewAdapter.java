/*
 * Shows salon sample images as square thumbnails, each loaded with Picasso from the uploads base
 * address plus its relative path and cropped to fill an itemWidth square. Tapping a thumbnail
 * hands its position and the total count to SalonDetails.displayNextFragment. Each image gets the
 * transition name "transition" plus its position for a shared element transition.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ir.tornenex.applications.tornenex.Fragments.SalonDetails;
import ir.tornenex.applications.tornenex.R;

import java.util.ArrayList;

public class SalonThumbnailSamplesRecyclerViewAdapter extends RecyclerView.Adapter<SalonThumbnailSamplesRecyclerViewAdapter.MyViewHolder> {

    ArrayList<String> urls;
    SalonDetails parent;

    private int itemWidth;

    public SalonThumbnailSamplesRecyclerViewAdapter(Fragment parent,ArrayList<String> urls, int itemWidth) {
        // The fragment is cast to SalonDetails here, so passing any other fragment type throws
        // ClassCastException.
        this.parent = (SalonDetails) parent;
        this.urls = urls;
        this.itemWidth = itemWidth;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salon_sample, parent, false);
        // Replaces the inflated layout params so every cell is an itemWidth square, matching the
        // Picasso resize in onBindViewHolder.
        v.setLayoutParams(new ConstraintLayout.LayoutParams(itemWidth, itemWidth));

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final String sampleUrl = urls.get(position);
        String url = "https://salonapp.example/wp-content/uploads/" + sampleUrl;
        RequestCreator creator = Picasso.with(this.parent.getActivity()).load(url);
        // centerCrop fills the square and trims whatever overflows, unlike the full screen pager's
        // centerInside.
        creator.resize(itemWidth, itemWidth).centerCrop().into(holder.sample);

        // setting transition names for imageViews in order to make shared element transition possible
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setTransitionName(holder.sample, "transition" + position);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView sample;


        public MyViewHolder(View view) {
            super(view);

            sample = view.findViewById(R.id.sample_iv);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at tap time, so the index stays right after the
                    // holder is rebound to another row.
                    parent.displayNextFragment(getAdapterPosition(),urls.size());
                }
            });

        }
    }
}
