/*
 * Shows a static about screen and wires its two header icons to the hosting activity. The menu
 * icon toggles the drawer and the back icon hands off to the activity's back handling. The request
 * and response hooks do nothing, and back presses are always reported as not handled.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;

public class AboutUs extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must run before initializeWidgets, because BaseFragment sets host here and both click
        // listeners call through host.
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
