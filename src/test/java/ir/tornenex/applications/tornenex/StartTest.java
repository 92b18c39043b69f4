package ir.tornenex.applications.tornenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.tornenex.applications.tornenex.Fragments.SelectCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsCategoryScreenInDrawerHost() {
        MainActivity activity = AppDriver.start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SelectCategory);
        RecyclerView drawer = activity.findViewById(R.id.navigation_list);
        assertEquals(14, drawer.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primary_content_container).getVisibility());
    }
}
