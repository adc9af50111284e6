/*
 * Checks under Robolectric that tapping the mine tab on the bottom bar moves the selection off the
 * home tab. It then waits for the home tab's live-course list to bind its three rows from the
 * backend.
 */
package com.melrivo.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void bottomBarSwitchesTabs() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tv_tab_home).isSelected());
        // The selection asserts follow the click directly, so they depend on the tab switch
        // happening inside the click handler itself.
        activity.findViewById(R.id.tv_tab_mine).performClick();
        assertTrue(activity.findViewById(R.id.tv_tab_mine).isSelected());
        assertFalse(activity.findViewById(R.id.tv_tab_home).isSelected());
        // the home tab's live courses (asked without a token) bind here, not in the next test
        RecyclerView live = activity.findViewById(R.id.mRecyclerView04);
        // Wait.until idles the main looper every 20 ms for up to 15 seconds, which lets the
        // network callback post the adapter. Both conditions are checked because the adapter is
        // null until then.
        Wait.until(() -> live.getAdapter() != null && live.getAdapter().getItemCount() == 3);
    }
}
