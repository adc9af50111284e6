/*
 * Robolectric tests for SelectTeacherActivity. The teacher list starts with three rows and shrinks
 * as choices are made in the ll_school and ll_nianji pickers through Wait.pick. Around the final
 * tap, the test object itself subscribes to EventBus and collects MainUIEvent objects with status
 * 100004 into chosen. That event must carry the chosen teacher, and the activity must be
 * finishing. A second test covers a pick whose request fails, followed by a pick that matches no
 * one.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.global.MainUIEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectTeacherActivityTest {
    /**
     * Filled by onEvent. Each test runs on a new instance, so no events carry over between tests.
     */
    private final List<MainUIEvent> chosen = new ArrayList<>();

    /**
     * With MAIN mode, an event posted from the main thread is delivered directly, so chosen is
     * filled before the Robolectric click returns.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainUIEvent event) {
        // Only status 100004 is kept, so any other MainUIEvent posted during the tap is ignored.
        if (event.getStatus() == 100004) {
            chosen.add(event);
        }
    }

    /**
     * row is the index of an on-screen child view, not an adapter position, so the list must
     * already be laid out.
     */
    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title01)).getText().toString();
    }


    @Test
    public void filtersBySubjectAndRegionAndHandsTheChosenTeacherBack() throws Exception {
        SignedIn.as("13800000001", "123456");
        SelectTeacherActivity activity = Robolectric.buildActivity(SelectTeacherActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 3);

        // Picking item 2 under ll_school changes the tv_title01 label and narrows the list from
        // three rows to two.
        Wait.pick(activity, R.id.ll_school, 2); // 数学
        assertEquals("数学", ((TextView) activity.findViewById(R.id.tv_title01)).getText().toString());
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 2);
        assertEquals("刘老师", name(list, 1));

        // Item 2 under ll_nianji is applied together with the subject already picked, leaving a
        // single row.
        Wait.pick(activity, R.id.ll_nianji, 2); // 本校
        assertEquals("本校", ((TextView) activity.findViewById(R.id.tv_title02)).getText().toString());
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 1);
        assertEquals("王老师", name(list, 0));

        // Registering only around the click keeps this instance off the default bus once the test
        // ends, and finally unregisters even if the click throws.
        EventBus.getDefault().register(this);
        try {
            list.getChildAt(0).findViewById(R.id.tv_select_teacher).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("1", chosen.get(0).getTeacher().getTeacher_id());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedFilterStopsTheDialogAndAnEmptyOneClearsTheRows() throws Exception {
        SignedIn.as("13800000001", "123456");
        SelectTeacherActivity activity = Robolectric.buildActivity(SelectTeacherActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 3);
        // Wait.failedPick picks item 3 under ll_school while /api/teachers fails. The following
        // ll_nianji pick, combined with that subject, matches no teacher, so nodata shows and the
        // list has no children.
        Wait.failedPick(activity, R.id.ll_school, 3, "/api/teachers"); // 英语
        Wait.pick(activity, R.id.ll_nianji, 2); // 本校: no teacher of 英语
        Wait.until(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, Wait.laidOut(list).getChildCount());
    }
}
