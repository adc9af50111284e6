/*
 * Drives the classroom tab, reading the course list's ids straight from its adapter and comparing
 * them in order. The checks come after paging, after choosing items in the three filter dialogs,
 * and after leaving and reopening the tab. A second test makes the filter request fail and checks
 * that the loading dialog closes. openClassroom must run first in each test because it sets the
 * activity field that the helpers read.
 */
package com.melrivo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.FeatureMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeTangFragmentTest {
    private MainActivity activity;

    private RecyclerView list() {
        return activity.findViewById(R.id.mRecyclerView);
    }

    /** The ids listed now. */
    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        // The loop stops at the first index whose getItem gives null, so it relies on the adapter
        // answering null past its last item. With no adapter set, the list is empty.
        BaseQuickAdapter rows = (BaseQuickAdapter) list().getAdapter();
        for (int i = 0; rows != null && rows.getItem(i) != null; i++) {
            ids.add(((FeatureMode) rows.getItem(i)).getId());
        }
        return ids;
    }

    private void waitFor(String... ids) throws Exception {
        // List.of keeps order, so a wait only ends when the ids match in both content and order.
        Wait.until(() -> ids().equals(List.of(ids)));
    }

    /** Taps the filter and answers the list of the dialog it opens. */
    private RecyclerView open(int filter, int list) throws Exception {
        Thread.sleep(510); // taps closer than half a second count once
        activity.findViewById(filter).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(list);
        // More than one laid-out child is required so the dialog's rows are on screen before the
        // caller taps one by index.
        Wait.until(() -> choices.getAdapter() != null && Wait.laidOut(choices).getChildCount() > 1);
        return choices;
    }

    /** Signs in, shows the 课堂 tab and waits for its first page. */
    private ActivityController<MainActivity> openClassroom() throws Exception {
        SignedIn.as("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tv_tab_ketang).performClick();
        // The first page holds ten courses: 201 and 202, then 101 through 108.
        waitFor("201", "202", "101", "102", "103", "104", "105", "106", "107", "108");
        return controller;
    }

    @Test
    public void coursesFollowTheFiltersPageAndKeepTheirStateAcrossTabs() throws Exception {
        ActivityController<MainActivity> controller = openClassroom();
        // Pushing up at the end of the list loads the next page, which adds only 109.
        Wait.pushUp(Wait.laidOut(list()));
        waitFor("201", "202", "101", "102", "103", "104", "105", "106", "107", "108", "109");

        open(R.id.ll_school, R.id.mRecyclerView1).getChildAt(2).performClick(); // 数学
        waitFor("201", "101", "102", "103", "105", "107", "108");
        open(R.id.ll_kemu, R.id.mRecyclerView1).getChildAt(2).performClick(); // 热门课程
        // The second filter keeps the same seven ids and changes only their order.
        waitFor("201", "105", "107", "101", "102", "103", "108");
        Wait.laidOut(list()).getChildAt(0).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals("201", course.getStringExtra("ID"));
        // Single is read with a default of 0, so the 1 proves the extra was set.
        assertEquals(1, course.getIntExtra("Single", 0));
        open(R.id.ll_nianji, R.id.mRecyclerView).getChildAt(1).findViewById(R.id.tv_content).performClick(); // the tag 几何
        waitFor("105", "107", "108");

        activity.findViewById(R.id.tv_tab_home).performClick();
        // After leaving and reopening the tab, the filter title and the filtered list are expected
        // to be unchanged, with no wait for a reload in between.
        activity.findViewById(R.id.tv_tab_ketang).performClick();
        assertEquals("数学", ((TextView) activity.findViewById(R.id.tv_title01)).getText().toString());
        assertEquals(List.of("105", "107", "108"), ids());
        controller.destroy();
    }

    @Test
    public void aFailedFilterStopsTheLoadingDialog() throws Exception {
        ActivityController<MainActivity> controller = openClassroom();
        RecyclerView subjects = open(R.id.ll_school, R.id.mRecyclerView1);
        // The features path is marked down only after the subject dialog's rows are shown, so the
        // dialog itself still loads. The tap then shows the loading dialog read on the next line.
        Wait.down("/api/features");
        try {
            subjects.getChildAt(2).performClick(); // 数学
            Dialog loading = ShadowDialog.getLatestDialog();
            Wait.until(() -> !loading.isShowing());
        } finally {
            Wait.down(null);
        }
        controller.destroy();
    }
}
