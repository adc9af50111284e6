/*
 * Robolectric tests of the my-questions screen, a ViewPager whose tabs are the live list at
 * position 0, the waiting list at 1 and the answered list at 2. open() builds the activity and
 * stores its controller, and close() tears it down after each test. Wait.network toggles
 * connectivity so first loads fail and later refreshes recover. Rows live inside fragments, so
 * started intents are read from the application's shadow rather than the activity's.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.LiveQuestion;

import io.agora.agoraeducore.core.internal.launch.AgoraClassroomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAnswerActivityTest {
    /**
     * Intents started from the tabs are read from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MyAnswerActivity> controller;

    private MyAnswerActivity open() {
        controller = Robolectric.buildActivity(MyAnswerActivity.class).setup();
        return controller.get();
    }

    /** The fragments leave EventBus as the screen closes; the bus outlives each test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The list of the tab at that position, once it has loaded. */
    private RecyclerView tab(MyAnswerActivity activity, int position) throws Exception {
        return Wait.tab(activity.findViewById(R.id.mViewPager), position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListTheStudentsQuestionsAndOpenOne() throws Exception {
        SignedIn.as("13800000001", "123456");
        MyAnswerActivity activity = open();
        // The waiting tab of the first account holds exactly one question.
        RecyclerView waiting = tab(activity, 1);
        assertEquals(1, waiting.getChildCount());
        assertEquals("现在完成时和一般过去时怎么区分？", text(waiting.getChildAt(0), R.id.tv_content));
        RecyclerView answered = tab(activity, 2);
        assertEquals("一次函数 y=2x+1 的图像经过哪几个象限？", text(answered.getChildAt(0), R.id.tv_content));
        // Opening an answered question passes its id as "question_id", here "401".
        answered.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDeatilsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra("question_id"));
    }

    @Test
    public void noQuestionsShowsTheEmptyView() throws Exception {
        // This account has no questions, so the waiting tab shows only the empty-view row.
        SignedIn.as("13800000002", "654321");
        MyAnswerActivity activity = open();
        RecyclerView waiting = tab(activity, 1);
        assertEquals("无数据", text(waiting.getChildAt(0), R.id.txtNotData));
    }

    @Test
    public void liveQuestionsLoadAgainAfterNoNetworkAndAFailedRefresh() throws Exception {
        SignedIn.as("13800000001", "123456");
        // Network is off before setup, so the live page's first load fails and shows its nodata
        // view.
        Wait.network(false);
        MyAnswerActivity activity = open();
        // The pager's first child is taken as the live page.
        View page = ((ViewPager) activity.findViewById(R.id.mViewPager)).getChildAt(0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
        Wait.network(true);
        page.findViewById(R.id.tv_refresh_data).performClick();
        RecyclerView live = page.findViewById(R.id.mRecyclerView);
        // Three live questions must be listed and the loading view hidden before the failed pull
        // is tried.
        Wait.until(() -> Wait.laidOut(live).getChildCount() == 3 && page.findViewById(R.id.mloading).getVisibility() == View.GONE);
        Wait.failedPull(live, "/api/live/myQuestion");
        // The current adapter is kept so the next pull can be recognised by its replacement.
        Object shown = live.getAdapter();
        Wait.pullDown(live);
        Wait.until(() -> live.getAdapter() != shown); // each list that arrives gets its own adapter
    }

    @Test
    public void waitingAndAnsweredTabsRecoverFromNoNetworkAndFailedLoads() throws Exception {
        SignedIn.as("13800000001", "123456");
        // Network is off before setup, so every tab's first load fails.
        Wait.network(false);
        ViewPager pager = open().findViewById(R.id.mViewPager);
        for (int tab = 1; tab <= 2; tab++) {
            // Turned off again on each pass, so the next tab's page also loads without network.
            Wait.network(false);
            View page = Wait.page(pager, tab);
            assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
            // Both tabs load from the same path, so one recovery helper serves both.
            Wait.recovers(page, "/api/question/myQuestion");
        }
    }

    @Test
    public void liveQuestionsCancelAndEnterTheirRoom() throws Exception {
        SignedIn.as("13800000001", "123456");
        MyAnswerActivity activity = open();
        tab(activity, 2); // the live tab's view goes, and comes back below
        RecyclerView live = tab(activity, 0);
        assertEquals(3, live.getChildCount());
        // Row 1 is still waiting for a teacher, so it offers cancelling.
        assertEquals("等待老师接单", text(live.getChildAt(1), R.id.tv_status));
        live.getChildAt(1).findViewById(R.id.tv_cancel).performClick();
        Wait.until(() -> "已取消提问".equals(ShadowToast.getTextOfLatestToast()));
        // After a cancel, the item's status becomes "3", and the row is rebound to show 已取消.
        Wait.until(() -> "3".equals(((LiveQuestion) ((BaseQuickAdapter) live.getAdapter()).getItem(1)).getStatus()));
        Wait.laidOut(live);
        assertEquals("已取消", text(live.getChildAt(1), R.id.tv_status));

        // All three permissions are granted before tapping enter, so the classroom can be started.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live.getChildAt(0).findViewById(R.id.tv_enter).performClick();
        // A one-element array lets the lambda store the intent it polls for, because captured
        // locals must be effectively final.
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgoraClassroomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("直播答疑501", next[0].getStringExtra("roomName"));
        assertEquals("question501", next[0].getStringExtra("roomUuid"));
        // A student entering their own question's room has roleType 2.
        assertEquals(2, next[0].getIntExtra("roleType", 0));
    }
}
