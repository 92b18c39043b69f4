/*
 * Instruction screen with two embedded video players in WebViews, each sized to the screen width
 * at a fixed aspect ratio. Below them are a backup phone number and a Telegram link. Calls, links,
 * the drawer and back navigation all go through host.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;

public class Instructions extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_instructions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first: initializeWidgets reads host immediately for display metrics, not
        // only inside listeners.
        super.onViewCreated(view, savedInstanceState);
        initializeWidgets(view);
    }

    @Override
    public void doRequests() {

    }

    @Override
    public void onResponseRetrieved(Request request, String result, int responseStatus) {

    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    private void initializeWidgets(View theRoot){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics with the default display's size; widthPixels is the full width in
        // pixels.
        host.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;

        WebView videoWebView = theRoot.findViewById(R.id.videoWebView1);

        ViewGroup.LayoutParams layoutParams = videoWebView.getLayoutParams();
        // Height is two thirds of the width in integer arithmetic, multiplied before dividing. A
        // width of 1080 gives 10800 / 15 = 720; a width of 1081 gives 10810 / 15, which truncates
        // to 720.
        layoutParams.height = width * 10 / 15;

        videoWebView.setLayoutParams(layoutParams);

        // Lets the embedded player run scripts, open windows and start media without a user tap.
        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        videoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Setting a WebViewClient makes the WebView load navigations itself instead of handing
        // them to an external browser.
        videoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        videoWebView.setWebChromeClient(new WebChromeClient());
        videoWebView.loadUrl("https://www.aparat.com/video/video/embed/videohash/jq3Dc/vt/frame");

        // The same variable is reused for the second player, which gets an identical size and
        // settings with a different embed URL.
        videoWebView = theRoot.findViewById(R.id.videoWebView2);

        layoutParams = videoWebView.getLayoutParams();
        layoutParams.height = width * 10 / 15;

        videoWebView.setLayoutParams(layoutParams);

        videoWebView.getSettings().setJavaScriptEnabled(true);
        videoWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        videoWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        videoWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        videoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        videoWebView.setWebChromeClient(new WebChromeClient());
        videoWebView.loadUrl("https://www.aparat.com/video/video/embed/videohash/WykcI/vt/frame");

        TextView phoneBackUp = theRoot.findViewById(R.id.phone_back_up);
        phoneBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.dialUpPhoneNumber("09000000000");
            }
        });

        TextView telegramBackUp = theRoot.findViewById(R.id.telegram_back_up);
        telegramBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.openTelegramAccount("support_admin");
            }
        });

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

}
