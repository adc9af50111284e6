/*
 * Robolectric tests for SearchResultActivity that feed it search data the way the app passes it.
 * The test posts the keyword to /api/search itself, parses the reply with Gson into
 * TResultSearchData, and puts its data in the "SearchData" extra. page() brings a pager tab on
 * screen and returns that page's view. The tests then read the rows or the empty-state views
 * inside it.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.TResultSearchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    private SearchResultActivity open(String keyword) throws Exception {
        SignedIn.as("13800000002", "654321");
        // Only the data part of the parsed reply goes into the bundle, under the same key that
        // SearchActivityTest reads from the intent.
        TResultSearchData found = new Gson().fromJson(SignedIn.post("/api/search", "keyword", keyword), TResultSearchData.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SearchData", found.getData());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    /** The page of the pager at that position. */
    private static View page(SearchResultActivity activity, int position) {
        ViewPager pager = Wait.laidOut(activity.findViewById(R.id.mViewPager));
        // Passing false makes the pager jump to the page without scrolling. Idling the main looper
        // then runs the queued work that builds the page, and a second layout places it.
        pager.setCurrentItem(position, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Wait.laidOut(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // Neighbouring pages are also kept as children, so their order cannot be used. With
            // pages as wide as the pager, width W, position 1 scrolls to W, and the wanted child
            // starts at W.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child lines up with the scroll offset, for example when the page was
        // never built.
        throw new AssertionError("no page " + position);
    }

    @Test
    public void resultsFillTheThreeTabsAndACourseOpensItsPage() throws Exception {
        SearchResultActivity activity = open("一次函数");
        // Position 1 is the course tab and position 2 the question tab, and each has its own
        // mRecyclerView.
        RecyclerView courses = Wait.laidOut(page(activity, 1).findViewById(R.id.mRecyclerView));
        assertEquals("初二数学·一次函数专题", ((TextView) courses.getChildAt(0).findViewById(R.id.tv_jiangshi)).getText().toString());
        // Tapping the first course starts ProductActivity with the course id "201" and "Single"
        // set to 1.
        courses.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("ID"));
        assertEquals(1, next.getIntExtra("Single", 0));
        RecyclerView questions = Wait.laidOut(page(activity, 2).findViewById(R.id.mRecyclerView));
        assertEquals("一次函数 y=2x+1 的图像经过哪几个象限？", ((TextView) questions.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void keywordMatchingNothingShowsTheEmptyViews() throws Exception {
        SearchResultActivity activity = open("化学");
        // For a keyword with no matches, every one of the three tabs shows nodata together with
        // the no-results text.
        for (int position = 0; position < 3; position++) {
            View page = page(activity, position);
            assertEquals(View.VISIBLE, page.findViewById(R.id.nodata).getVisibility());
            assertEquals("无搜索结果", ((TextView) page.findViewById(R.id.txtNotData)).getText().toString());
        }
    }
}
