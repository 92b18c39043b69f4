/*
 * Common base for the app's screens. Once the view exists, it caches the hosting MainActivity in
 * host, which subclasses use for drawer, toast and navigation calls. Each subclass must supply
 * request, response and back-press hooks.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import ir.tornenex.applications.tornenex.MainActivity;
import ir.tornenex.applications.tornenex.Objects.Request;

public abstract class BaseFragment extends Fragment {

    /**
     * Stays null until onViewCreated runs, so subclasses that override onViewCreated must call
     * super before touching host.
     */
    MainActivity host;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        host = (MainActivity) getActivity();
    }

    public MainActivity returnHost() {
        return host;
    }

    public abstract void doRequests();
    public abstract void onResponseRetrieved(Request request, String result, int responseStatus);
    public abstract boolean onBackButtonPressed();
}
