/*
 * Shows a static terms-and-conditions screen inflated from a layout and wires its two toolbar
 * images to the container held in the inherited host field. onCreateView builds the view, then
 * onViewCreated attaches the click listeners, so the listeners exist only once the layout has been
 * inflated.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;

public class TermsAndConditions extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_terms_and_conditions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeWidgets(view);
    }

    /**
     * Issues no requests, and onResponseRetrieved below likewise ignores every response, so the
     * screen's content comes only from the layout.
     */
    @Override
    public void doRequests() {

    }

    @Override
    public void onResponseRetrieved(Request request, String responseBody, int requestResult) {

    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    private void initializeWidgets(View view) {
        ImageView menuButton = view.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.toggleDrawer();
            }
        });
        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onBackPressed();
            }
        });
    }
}
