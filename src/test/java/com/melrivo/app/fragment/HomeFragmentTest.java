/*
 * Checks the home tab of the main screen against the backend. Its lists load with set row counts,
 * and each shortcut opens its screen. Failed loads hide the spinner and a later pull refreshes the
 * lists, and a config switch set to 0 hides the live section. Every test signs in, builds
 * MainActivity, polls with Wait.until for loads that end after setup, and destroys the activity;
 * tests that change backend state undo it in finally.
 */
package com.melrivo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.activity.MingShiDaoxueActivity;
import com.melrivo.app.activity.OnLineTeacherActivity;
import com.melrivo.app.activity.LiuYanAnswerActivity;
import com.melrivo.app.activity.SearchActivity;
import com.melrivo.app.activity.ShiyongShouceActivity;
import com.melrivo.app.activity.TeachersActivity;
import com.melrivo.app.activity.ZhiboListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Counts the adapter's items rather than laid-out children. It answers 0 while no adapter is
     * set, so a wait can poll it before the list exists.
     */
    private static int rows(MainActivity activity, int list) {
        RecyclerView rows = activity.findViewById(list);
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    @Test
    public void theFourSectionsLoadAndEachShortcutOpensItsScreen() throws Exception {
        SignedIn.as("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Wait.until(() -> rows(activity, R.id.mRecyclerView01) == 4 && rows(activity, R.id.mRecyclerView02) == 3
                && rows(activity, R.id.mRecyclerView04) == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_zhibo).getVisibility());

        // shortcuts and screens pair by index, so adding a shortcut needs its screen at the same
        // position in the other array.
        int[] shortcuts = {R.id.iv_home_action01, R.id.iv_home_action02, R.id.iv_home_action03, R.id.iv_home_action04,
                R.id.iv_home_action05, R.id.tv_more, R.id.tv_search};
        Class<?>[] screens = {MingShiDaoxueActivity.class, OnLineTeacherActivity.class, LiuYanAnswerActivity.class,
                ShiyongShouceActivity.class, ZhiboListActivity.class, TeachersActivity.class, SearchActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            Thread.sleep(510); // taps closer than half a second count once
            activity.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        controller.destroy();
    }

    @Test
    public void failedLoadsStopTheSpinnersAndAPullTriesAgain() throws Exception {
        SignedIn.as("13800000001", "123456");
        Wait.down("/api/");
        // controller and content are declared outside the try and assigned once, so the lambdas
        // after the finally can still use them.
        ActivityController<MainActivity> controller;
        View content;
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            Wait.until(() -> controller.get().findViewById(R.id.mloading).getVisibility() == View.GONE);
            // The pull gestures act on the refresh layout's first child.
            content = ((ViewGroup) controller.get().findViewById(R.id.mRefreshLayout)).getChildAt(0);
            Wait.network(false);
            Wait.pullDown(content); // no network: the refresh ends at once
            Wait.network(true);
        } finally {
            Wait.down(null);
        }
        // With Wait.down cleared, the pull below is expected to bring back four rows in list 01
        // and three in list 04; list 02 is not checked here.
        Wait.failedPull(content, "/api/"); // the live list fails
        Wait.pullDown(content);
        Wait.until(() -> rows(controller.get(), R.id.mRecyclerView01) == 4 && rows(controller.get(), R.id.mRecyclerView04) == 3);
        controller.destroy();
    }

    @Test
    public void theConfigSwitchHidesTheLiveSection() throws Exception {
        SignedIn.as("13800000001", "123456");
        // Turning the live course switch off before the activity is built means the first load
        // already sees it; finally sets it back to 1 for the other tests.
        SignedIn.post("/api/system/config", "open_live_course", "0");
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            Wait.until(() -> activity.findViewById(R.id.ll_zhibo).getVisibility() == View.GONE);
            assertEquals(View.GONE, activity.findViewById(R.id.iv_home_action05).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.mRecyclerView04).getVisibility());
            controller.destroy();
        } finally {
            SignedIn.post("/api/system/config", "open_live_course", "1");
        }
    }
}
