/*
 * Shows one embedded video player per id in a comma-separated string, each in a WebView sized from
 * the screen width. On each bind the WebView gets a client that keeps every navigation in place.
 * It also gets a chrome client that, when the player asks for full screen, lays the player over
 * the whole activity window and later restores the saved UI flags and orientation. The
 * SalonDetails parent supplies the host activity and holds the videoInFullScreen flag that this
 * code updates.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import ir.tornenex.applications.tornenex.Fragments.BaseFragment;
import ir.tornenex.applications.tornenex.Fragments.SalonDetails;
import ir.tornenex.applications.tornenex.R;
import ir.tornenex.applications.tornenex.Utils.MeasurementUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class VideoSamplesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MyWebClient myWebClient;
    private SalonDetails parent;
    private ArrayList<String> videoUrls;
    private int screenWidth;


    public VideoSamplesRecyclerViewAdapter(BaseFragment parent, String urls, int screenWidth) {
        this.parent = (SalonDetails) parent;
        this.screenWidth = screenWidth;
        videoUrls = new ArrayList<>();
        // A string without a comma becomes a single entry, so "a,b" yields two ids and "a" one; an
        // empty string still yields one empty id.
        if (urls.contains(",")) {
            String[] parts = urls.split(",");
            videoUrls.addAll(Arrays.asList(parts));
        } else {
            videoUrls.add(urls);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_sample, parent, false);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Each card is the screen width less three 16 dp gaps, at a 15:10 ratio; if dpToPx(16)
        // returns 48, a 1080 px screen gives 936 x 624.
        lp.width = screenWidth - MeasurementUtils.dpToPx(16) * 3;
        lp.height = (lp.width * 10) / 15;
        v.setLayoutParams(lp);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.webView.setWebViewClient(new Browser());
        // The field is overwritten on every bind, so it refers only to the client of the most
        // recently bound item.
        itemViewHolder.webView.setWebChromeClient(myWebClient = new MyWebClient());
        // JavaScript is on and playback may start without a user gesture before this position's
        // embed page is loaded.
        itemViewHolder.webView.getSettings().setJavaScriptEnabled(true);
        itemViewHolder.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        itemViewHolder.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        itemViewHolder.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        itemViewHolder.webView.loadUrl("https://www.aparat.com/video/video/embed/videohash/" + videoUrls.get(position) + "/vt/frame");
    }

    @Override
    public int getItemCount() {
        return videoUrls.size();
    }

    class Browser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link followed inside the WebView loads into the same view, and returning true
            // tells WebView the load was handled here.
            view.loadUrl(url);
            return true;
        }
    }

    public class MyWebClient extends WebChromeClient {
        protected FrameLayout mFullscreenContainer;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;
        private CustomViewCallback mCustomViewCallback;
        private View mCustomView;

        public MyWebClient() {
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Without a host activity there is no poster; otherwise the fill_ph drawable is
            // decoded as the poster.
            if (parent.returnHost() == null) {
                return null;
            }
            return BitmapFactory.decodeResource(parent.returnHost().getApplicationContext().getResources(), R.drawable.fill_ph);
        }


        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView step by step: detach the player from the decor view, restore
            // the saved UI flags and orientation, then tell WebView the custom view is gone. It
            // expects a prior onShowCustomView, because the callback is used without a null check.
            parent.videoInFullScreen = false;
            ((FrameLayout) parent.returnHost().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            parent.returnHost().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            parent.returnHost().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second request while a view is shown hides the current one instead of stacking
            // another.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            // The UI flags and requested orientation are saved before the player is added, so
            // onHideCustomView can put them back.
            parent.videoInFullScreen = true;
            this.mCustomView = view;
            this.mOriginalSystemUiVisibility = parent.returnHost().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = parent.returnHost().getRequestedOrientation();
            // The player is then added over the whole window.
            this.mCustomViewCallback = callback;
            ((FrameLayout) parent.returnHost().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // immersive full screen: hide navigation and status bars
            parent.returnHost().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public WebView webView;

        private ItemViewHolder(View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.webView);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                }
            });

        }
    }
}
