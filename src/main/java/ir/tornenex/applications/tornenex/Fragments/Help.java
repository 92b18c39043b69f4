/*
 * Shows the help layout with no interactive widgets; initializeWidgets is empty and the request
 * hooks do nothing.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;

public class Help extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // No super call here, so BaseFragment never sets host for this screen; code added to
        // initializeWidgets cannot rely on host.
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

    private void initializeWidgets(View theRoot) {

    }

}
