/*
 * Child fragment that lists the key/value items given to its constructor in a vertical
 * RecyclerView, using the adapter's MODE_SALON_DETAIL. It extends Fragment directly, so it has no
 * host or request hooks. The root view is inflated once and kept for later onCreateView calls.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.tornenex.applications.tornenex.Adapters.KeyValueItemRecyclerViewAdapter;
import ir.tornenex.applications.tornenex.Objects.KeyValueItem;
import ir.tornenex.applications.tornenex.R;

import java.util.ArrayList;

public class ManagerInfo extends Fragment {

    private Context context;
    private View theRoot;
    private ArrayList<KeyValueItem> items;

    /**
     * Context and items are stored as given; handleTheList reads them each time the view is
     * created.
     */
    ManagerInfo(Context context, ArrayList<KeyValueItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation happens only on the first call; later calls reuse the same root view.
        if (theRoot == null)
            theRoot = inflater.inflate(R.layout.item_sub_fragment_info, container, false);

        // Runs on every onCreateView, so a fresh layout manager and adapter replace the old ones
        // each time.
        handleTheList(theRoot);

        return theRoot;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    private void handleTheList(View theRoot) {

        RecyclerView theList = theRoot.findViewById(R.id.the_list);
        // Tells RecyclerView that adapter content changes do not change its own size, which saves
        // layout passes.
        theList.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        theList.setLayoutManager(mLayoutManager);

        KeyValueItemRecyclerViewAdapter adapter = new KeyValueItemRecyclerViewAdapter(null, items, KeyValueItemRecyclerViewAdapter.MODE_SALON_DETAIL);

        theList.setAdapter(adapter);

    }

}
