/*
 * Robolectric tests for TeacherDetailActivity and for TeachersActivity, which opens it. open signs
 * in, passes the teacher id in "ID", and returns once the ViewPager has an adapter, which the
 * tests take as the details having arrived. The tests cover a failing backend (Wait.down on paths
 * under /api/), the tap from the list to the detail screen, and the header and introduction
 * WebView. They also cover the video and answered-question tabs, a teacher with no answers, and a
 * video tab built offline and then retried. Tabs are reached through Wait.tab or by index in the
 * support FragmentManager's fragment list.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TeacherDetailActivityTest {
    private static TeacherDetailActivity open(String teacherId) throws Exception {
        SignedIn.as("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("ID", teacherId);
        TeacherDetailActivity activity = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
        Wait.until(() -> ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter() != null);
        return activity;
    }

    /**
     * Works from any root view, so the same helper reads both activity headers, through the decor
     * view, and list rows.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void failedRequestsStopLoadingAndAPullTriesAgain() throws Exception {
        SignedIn.as("13800000001", "123456");
        // Requests under /api/ fail from here on. The finally resets this with null so that the
        // later pull, and any test after it, sees a working server even if an assertion throws.
        Wait.down("/api/");
        ActivityController<TeachersActivity> controller;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("ID", "1");
            TeacherDetailActivity detail = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
            Wait.until(() -> detail.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
            // After the failed request, nodata is shown and the loading view is hidden, so the
            // screen does not stay stuck on loading.
            assertEquals(View.GONE, detail.findViewById(R.id.mloading).getVisibility());

            // TeachersActivity is built while requests fail, so its first load fails as well.
            // controller is assigned inside try, so it is definitely assigned after finally.
            controller = Robolectric.buildActivity(TeachersActivity.class).setup();
        } finally {
            Wait.down(null);
        }
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        // One pull is made while requests fail, then a normal pull reloads and the three rows
        // appear.
        Wait.failedPull(list, "/api/");
        Wait.pullDown(list);
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 3);
        controller.destroy();
    }

    @Test
    public void theTeachersListOpensATeacher() throws Exception {
        SignedIn.as("13800000001", "123456");
        ActivityController<TeachersActivity> controller = Robolectric.buildActivity(TeachersActivity.class).setup();
        TeachersActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 3);
        // Row 2 is the third teacher, and all three of its text fields are checked before it is
        // tapped.
        assertEquals("刘老师", text(list.getChildAt(2), R.id.tv_title01));
        assertEquals("初一数学", text(list.getChildAt(2), R.id.tv_title02));
        assertEquals("第一中学", text(list.getChildAt(2), R.id.tv_title03));
        list.getChildAt(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row hands its teacher id "3" to TeacherDetailActivity.
        assertEquals("3", next.getStringExtra("ID"));
        controller.destroy();
    }

    @Test
    public void aTeacherShowsIntroductionVideosAndAnsweredQuestions() throws Exception {
        TeacherDetailActivity activity = open("1");
        assertEquals("王老师", text(activity.getWindow().getDecorView(), R.id.tv_teacher_name));
        assertEquals("初中数学", text(activity.getWindow().getDecorView(), R.id.tv_teacher_type));
        assertEquals("初二", text(activity.getWindow().getDecorView(), R.id.tv_teacher_zhicheng));
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // Tab titles come from the pager adapter, and index 1 is the course tab.
        assertEquals("课程", pager.getAdapter().getPageTitle(1));

        WebView introduction = activity.findViewById(R.id.tv_html);
        ShadowWebView web = shadowOf(introduction);
        // Only the end of the loaded data is checked, so any markup placed before the introduction
        // text does not matter.
        assertTrue(web.getLastLoadDataWithBaseURL().data.endsWith("从教十五年，擅长函数与几何。"));
        WebViewClient client = web.getWebViewClient();
        // The client consumes intent: URLs by returning true, and returns false for the https
        // image link so the WebView handles it.
        assertTrue(client.shouldOverrideUrlLoading(introduction, "intent://open#Intent;end"));
        assertFalse(client.shouldOverrideUrlLoading(introduction, "https://files.example/files/teacher1.png"));

        // Wait.tab yields the video list, three rows for teacher "1". Tapping row 1 starts
        // ProductActivity with course id "102".
        RecyclerView videos = Wait.tab(pager, 1);
        assertEquals(3, videos.getChildCount());
        assertEquals("讲师:王老师", text(videos.getChildAt(0), R.id.tv_jiangshi));
        videos.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("ID"));

        RecyclerView answered = Wait.tab(pager, 2);
        assertEquals(2, answered.getChildCount()); // 401 and 403; 402 is another teacher's
        assertEquals("待定系数法为什么要两个点？", text(answered.getChildAt(1), R.id.tv_content));
        ((View) answered.getParent().getParent().getParent()).findViewById(R.id.tv_tiwen).performClick();
        assertEquals(LiuYanTiwenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTeacherWithoutAnsweredQuestionsShowsNoData() throws Exception {
        TeacherDetailActivity activity = open("2");
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // The fragment list can hold fewer than three entries until the pager builds page 2, so
        // the lambda checks the size before indexing it.
        pager.setCurrentItem(2, false);
        Wait.until(() -> {
            View noData = activity.getSupportFragmentManager().getFragments().size() < 3 ? null
                    : activity.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.nodata);
            return noData != null && noData.getVisibility() == View.VISIBLE;
        });
        View page = activity.getSupportFragmentManager().getFragments().get(2).getView();
        // For teacher "2" the third fragment's page shows nodata together with the no-data text.
        assertEquals("暂无数据", text(page, R.id.txtNotData));
    }

    @Test
    public void videosOpenedWithoutNetworkLoadOnRetry() throws Exception {
        SignedIn.as("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailActivity.class).putExtra("ID", "1");
        TeacherDetailActivity activity = Robolectric.buildActivity(TeacherDetailActivity.class, intent).setup().get();
        Thread.sleep(1000); // the teacher's details arrive; the tabs are made once the network is gone
        Wait.network(false);
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // The test waits until the video fragment at index 1 exists, so that its load has been
        // attempted while offline.
        Wait.until(() -> pager.getAdapter() != null && activity.getSupportFragmentManager().getFragments().size() > 1);
        // The network comes back before the refresh tap so that the retry can succeed.
        Wait.network(true);
        View videos = activity.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.nodata).getVisibility());
        videos.findViewById(R.id.tv_refresh_data).performClick();
        RecyclerView list = videos.findViewById(R.id.mRecyclerView);
        // The test is done when three video rows show and the loading view is hidden again.
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 3 && videos.findViewById(R.id.mloading).getVisibility() == View.GONE);
    }
}
