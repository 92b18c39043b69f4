package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;

/**
 * Shows a page of the web site inside the app under its title. The host shows its loading bar
 * before opening the screen; the screen hides it once the page has loaded.
 */
public class WebViewScreen extends BaseFragment {

    private String url;
    private String title;
    private WebView webView;
    private TextView titleTV;

    public WebViewScreen(String url, String title) {
        this.url = url;
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_web_view_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeWidgets(view);
        reloadWebView(url, title);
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

    /**
     * Shows another page, with its title, on this screen.
     */
    public void reloadWebView(String url, String title) {
        this.url = url;
        this.title = title;
        titleTV.setText(title);
        webView.loadUrl(url);
    }

    private void initializeWidgets(View theRoot) {
        titleTV = theRoot.findViewById(R.id.screen_title);

        webView = theRoot.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, and the loading bar goes once a page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                host.hideProgressBar();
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
