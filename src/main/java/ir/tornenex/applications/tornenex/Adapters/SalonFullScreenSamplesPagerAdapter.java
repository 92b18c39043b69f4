/*
 * Pages through salon sample images full screen, one page per relative path in urls, each loaded
 * with Picasso from the uploads base address and scaled to fit the display. The constructor
 * reverses urls in place, so the page order is reversed and so is the caller's list. A quick tap
 * that lands outside the drawn picture calls SalonDetails.onBackButtonPressed to close the view.
 * Tap detection keeps its start point and start time in adapter fields that all pages share.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import ir.tornenex.applications.tornenex.Fragments.SalonDetails;
import ir.tornenex.applications.tornenex.R;

import java.util.ArrayList;
import java.util.Collections;

public class SalonFullScreenSamplesPagerAdapter extends PagerAdapter {

    private Context context;
    private SalonDetails parent;
    private ArrayList<String> urls;


    /**
     * Down and up coordinates and times of a touch, shared by every page.
     */
    private float x1,x2;
    private float y1, y2;
    private long t1,t2;
    /**
     * Upper bound, in milliseconds, on a press length that still counts as a tap.
     */
    private float CLICK_DURATION = 100;

    public SalonFullScreenSamplesPagerAdapter(Context context, SalonDetails parent, ArrayList<String> urls) {
        this.context = context;
        this.parent = parent;
        this.urls = urls;

        // reverse the order of the samples
        Collections.reverse(urls);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_salon_full_screen_sample, container, false);
        ImageView salonFullScreenSample = layout.findViewById(R.id.salon_full_screen_sample);

        final String sampleUrl = urls.get(position);
        String url = "https://salonapp.example/wp-content/uploads/" + sampleUrl;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Screen size in pixels from the host activity's default display, used as the resize
        // target.
        parent.returnHost().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int heght = displayMetrics.heightPixels;

        // centerInside keeps the whole picture visible inside the screen-sized box without
        // cropping. This leaves margins that isOutSideTouch treats as outside.
        Picasso.with(context).load(url).
                resize(width, heght).
                centerInside()
                .into(salonFullScreenSample);

        // setting transition names for imageViews in order to make shared element transition possible
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ViewCompat.setTransitionName(salonFullScreenSample, "transition" + position);
        salonFullScreenSample.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Returning true on down is needed to receive the matching up event.
                    case MotionEvent.ACTION_DOWN:
                        x1 = motionEvent.getX();
                        y1 = motionEvent.getY();
                        t1 = System.currentTimeMillis();
                        return true;
                    case MotionEvent.ACTION_UP:
                        x2 = motionEvent.getX();
                        y2 = motionEvent.getY();
                        t2 = System.currentTimeMillis();

                        // a tap outside the displayed image closes the full screen view
                        if (Math.abs(x2 - x1) < 50 && Math.abs(y2 - y1) < 50 && t2 - t1 < CLICK_DURATION) {
                            if (isOutSideTouch(view, motionEvent))
                                parent.onBackButtonPressed();
                        }
                        return true;
                }
                return false;
            }
        });

        // The inflated layout is added and returned as the page key, which is why isViewFromObject
        // and destroyItem treat the key as the view itself.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
        container.removeView((View) view);
    }

    /**
     * Takes a view and a motion event and returns true
     * if motion event is outside the image drawn inside the view.
     */
    private boolean isOutSideTouch(View view, MotionEvent event) {
        // With no view, or no drawable loaded yet, every point counts as outside, so a tap then
        // closes the screen.
        if (view == null) return true;
        int[] pos = new int[2];
        float[] mat = new float[9];
        ImageView imageView = (ImageView) view;
        if (imageView.getDrawable() == null) return true;
        Matrix matrix = imageView.getImageMatrix();
        matrix.getValues(mat);
        // pos[0] holds the Y offset and pos[1] the X offset of the drawn image.
        pos[0] = (int) mat[Matrix.MTRANS_Y];
        pos[1] = (int) mat[Matrix.MTRANS_X];
        float actualImageWidth = imageView.getDrawable().getIntrinsicWidth();
        float actualImageHeight = imageView.getDrawable().getIntrinsicHeight();
        // Drawn size is intrinsic size times matrix scale. Example: a 500 by 400 image at scale 2
        // translated by (40, 100) covers (40, 100) to (1040, 900).
        float drawnImageWidth = actualImageWidth * mat[Matrix.MSCALE_X];
        float drawnImageHeight = actualImageHeight * mat[Matrix.MSCALE_Y];
        RectF dst = new RectF(pos[1], pos[0], pos[1] + drawnImageWidth, pos[0] + drawnImageHeight);
        return !dst.contains(event.getX(), event.getY());
    }
}
