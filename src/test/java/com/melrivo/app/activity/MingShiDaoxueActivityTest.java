/*
 * Robolectric tests of the guided-study screen: each test signs in, builds the activity through
 * setup(), then drives its subject and sort pickers, its tag dialog and its three lists. It checks
 * the course ids listed and the intents that taps start. The controller and activity fields are
 * assigned by open(), or directly in the failure test, and close() destroys the controller after
 * every test. The expected ids and their order depend on the course data served to the signed-in
 * account.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.HomeWeek;
import com.melrivo.app.model.MingShiKeCheng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MingShiDaoxueActivityTest {
    /**
     * close() destroys this unconditionally, so every test must assign it before it ends.
     */
    private ActivityController<MingShiDaoxueActivity> controller;
    private MingShiDaoxueActivity activity;

    @After
    public void close() {
        controller.destroy();
    }

    private void open() throws Exception {
        // Signing in comes before setup(), so the screen is built for that account.
        SignedIn.as("13800000001", "123456");
        controller = Robolectric.buildActivity(MingShiDaoxueActivity.class).setup();
        activity = controller.get();
    }

    /** The ids of the guided-study courses listed now. */
    private List<String> courses() {
        List<String> ids = new ArrayList<>();
        BaseQuickAdapter list = (BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.mRecyclerView03)).getAdapter();
        // BaseQuickAdapter.getItem returns null past the last index, which ends the loop. With
        // nine items, indices 0 to 8 are read and index 9 stops it. A missing adapter gives an
        // empty list.
        for (int i = 0; list != null && list.getItem(i) != null; i++) {
            ids.add(((MingShiKeCheng) list.getItem(i)).getId());
        }
        return ids;
    }

    private void waitForCourses(String... ids) throws Exception {
        // The comparison is ordered, so a list holding the same ids in another order does not
        // match. With no ids, List.of() is empty, so the call waits for a list with no courses.
        Wait.until(() -> courses().equals(List.of(ids)));
    }


    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void coursesFollowSubjectOrderAndTagAndOneOpens() throws Exception {
        open();
        // Before any filter is picked, all nine courses are listed.
        waitForCourses("101", "102", "103", "104", "105", "106", "107", "108", "109");

        // Option 2 of the subject picker is 数学, which narrows the list to six courses.
        Wait.pick(activity, R.id.tv_action01, 2);
        assertEquals("数学", text(R.id.tv_action01));
        waitForCourses("101", "102", "103", "105", "107", "108");
        Wait.pick(activity, R.id.tv_action03, 1);
        assertEquals("最新课程", text(R.id.tv_action03));
        // Sorting keeps the same six courses and only changes their order, which the ordered
        // comparison in waitForCourses detects.
        waitForCourses("105", "107", "103", "108", "102", "101");
        Wait.pick(activity, R.id.tv_action03, 2);
        waitForCourses("105", "107", "101", "102", "103", "108");

        activity.findViewById(R.id.tv_action02).performClick();
        // The dialog's tree is filled asynchronously, so the test waits for its RecyclerView
        // before using it.
        Wait.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView) != null);
        Dialog tags = ShadowDialog.getLatestDialog();
        RecyclerView tree = Wait.laidOut(tags.findViewById(R.id.mRecyclerView));
        Wait.until(() -> Wait.laidOut(tree).getChildCount() == 2); // 函数, 几何
        // Tapping the second row (几何) both narrows the courses and closes the dialog.
        tree.getChildAt(1).findViewById(R.id.tv_content).performClick();
        waitForCourses("105", "107", "108");
        assertEquals(false, tags.isShowing());

        RecyclerView list = activity.findViewById(R.id.mRecyclerView03);
        // After the tag filter, the first row is course 105, and its id is passed as the "ID"
        // extra.
        Wait.laidOut(list).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("105", next.getStringExtra("ID"));

        Wait.pick(activity, R.id.tv_action01, 3); // 英语 has no course tagged 几何
        waitForCourses();
        // With no courses, the list shows a single empty-view row at child 0.
        Wait.laidOut(list);
        assertEquals("无数据", ((TextView) list.getChildAt(0).findViewById(R.id.txtNotData)).getText().toString());
    }

    @Test
    public void failedRequestsStopTheLoadingViewAndTheFilterDialog() throws Exception {
        SignedIn.as("13800000001", "123456");
        // Requests under /api/ fail until Wait.down(null) in finally restores them, so a failed
        // assertion cannot leave later tests without a backend.
        Wait.down("/api/");
        try {
            controller = Robolectric.buildActivity(MingShiDaoxueActivity.class).setup();
            activity = controller.get();
            // The loading view must be hidden even though the first load failed.
            Wait.until(() -> activity.findViewById(R.id.mloading).getVisibility() == View.GONE);
            Wait.failedPick(activity, R.id.tv_action01, 2, "/api/master/course");
        } finally {
            Wait.down(null);
        }
    }

    @Test
    public void weekCoursesChangeBatchAndTeachersOpen() throws Exception {
        open();
        RecyclerView week = activity.findViewById(R.id.mRecyclerView01);
        RecyclerView teachers = activity.findViewById(R.id.mRecyclerView02);
        // Both adapters are attached only after their data arrive.
        Wait.until(() -> week.getAdapter() != null && teachers.getAdapter() != null);
        assertEquals(4, week.getAdapter().getItemCount());
        assertEquals(3, teachers.getAdapter().getItemCount());
        HomeWeek first = (HomeWeek) ((BaseQuickAdapter) week.getAdapter()).getItem(0);

        activity.findViewById(R.id.ll_huanyipi).performClick();
        // Comparing object identity detects the new batch, and the id check that follows proves
        // its content differs.
        Wait.until(() -> ((BaseQuickAdapter) week.getAdapter()).getItem(0) != first);
        assertNotEquals(first.getId(), ((HomeWeek) ((BaseQuickAdapter) week.getAdapter()).getItem(0)).getId());

        // The second teacher row carries id "2" in the started intent.
        Wait.laidOut(teachers).getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("ID"));
        activity.findViewById(R.id.tv_more).performClick();
        assertEquals(TeachersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
