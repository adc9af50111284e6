/*
 * Tests the question board's subject tabs for a signed-in account. Each tab lists only its
 * subject, and tapping a row opens that question's details with its id. A page built without
 * network shows its no-data view and then recovers through a refresh and pulls. Pushing up at the
 * end of the first tab appends the next page. tab waits for the pager's adapter before showing a
 * page.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiuYanAnswerActivityTest {
    /** The board's list on the tab at that position, once the subjects and the page have loaded. */
    private static RecyclerView tab(LiuYanAnswerActivity activity, int position) throws Exception {
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // Wait.tab switches pages with setCurrentItem, which has nothing to show until the adapter
        // exists.
        Wait.until(() -> pager.getAdapter() != null);
        return Wait.tab(pager, position);
    }

    @Test
    public void eachSubjectTabListsItsQuestionsAndOneOpensItsDetails() throws Exception {
        SignedIn.as("13800000003", "112233");
        LiuYanAnswerActivity activity = Robolectric.buildActivity(LiuYanAnswerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        // Position 2 is the subject tab whose title is checked below, and position 0 holds all
        // subjects.
        RecyclerView[] list = {tab(activity, 2)};
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        assertEquals("数学", pager.getAdapter().getPageTitle(2));
        assertTrue(list[0].getChildCount() >= 2); // 401 and 403, and one that LiuYanTiwenActivityTest may have asked
        for (int i = 0; i < list[0].getChildCount(); i++) {
            String time = ((TextView) list[0].getChildAt(i).findViewById(R.id.tv_time)).getText().toString();
            // The time label begins with the subject name, so its first two characters tell which
            // subject the row belongs to.
            assertEquals("数学", time.substring(0, 2));
        }
        // After layout at the top of the list, child 0 is adapter item 0, so the question read
        // below is the one just tapped.
        list[0].getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionDeatilsActivity.class.getName(), next.getComponent().getClassName());
        Question first = (Question) ((BaseQuickAdapter) list[0].getAdapter()).getItem(0);
        assertEquals(first.getQuestion_id(), next.getStringExtra("question_id"));
    }

    @Test
    public void theBoardRecoversFromNoNetworkAndFailedLoads() throws Exception {
        SignedIn.as("13800000003", "112233");
        LiuYanAnswerActivity activity = Robolectric.buildActivity(LiuYanAnswerActivity.class).setup().get();
        Thread.sleep(1000); // the subjects arrive; the tabs are made once the network is gone
        // Cutting the network after the subjects arrive but before a page loads is what leaves
        // page 0 showing nodata.
        Wait.network(false);
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        Wait.until(() -> pager.getAdapter() != null);
        View page = Wait.page(pager, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
        // /api/questions is the path the board's list loads from, so it is the one dropped during
        // the failing steps.
        Wait.recovers(page, "/api/questions");
    }

    @Test
    public void pushingUpAtTheEndAppendsTheNextPage() throws Exception {
        SignedIn.as("13800000003", "112233");
        LiuYanAnswerActivity activity = Robolectric.buildActivity(LiuYanAnswerActivity.class).setup().get();
        RecyclerView list = tab(activity, 0);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The first page holds 10 rows. The test checks that a push adds rows and that the last
        // appended row has the expected content.
        assertEquals(10, adapter.getItemCount());
        Wait.pushUp(list);
        Wait.until(() -> adapter.getItemCount() > 10);
        assertEquals("定语从句的关系词怎么选？", ((Question) adapter.getItem(adapter.getItemCount() - 1)).getQuestion_content());
    }
}
