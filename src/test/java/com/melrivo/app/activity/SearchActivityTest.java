/*
 * Robolectric tests for SearchActivity. A keyword typed and submitted starts SearchResultActivity
 * with a serialized SearchData extra, and the keyword then appears as a history chip that repeats
 * the search when tapped. results() reads that data from the next started intent. An empty keyword
 * must produce a toast and start nothing.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.SearchData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls the application's queue of started activities. The intent it returns is removed from
     * the queue, so each call sees only the next search.
     */
    private SearchData results() throws InterruptedException {
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SearchResultActivity.class.getName(), next[0].getComponent().getClassName());
        return (SearchData) next[0].getExtras().getSerializable("SearchData");
    }

    @Test
    public void searchFindsVideosCoursesAndQuestionsAndHistorySearchesAgain() throws Exception {
        SignedIn.as("13800000002", "654321");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("函数");
        activity.findViewById(R.id.tv_search).performClick();
        // For this keyword the results hold two videos, course "201" first and question "401"
        // first.
        SearchData found = results();
        assertEquals(2, found.getVideo_list().length);
        assertEquals("201", found.getFeature_list()[0].getId());
        assertEquals("401", found.getQuestion_list()[0].getQuestion_id());

        ViewGroup history = activity.findViewById(R.id.id_flowlayout);
        // The history row fills after the search, so the test waits until its first chip reads the
        // keyword.
        Wait.until(() -> history.getChildCount() > 0 && "函数".equals(((TextView) history.getChildAt(0)).getText().toString()));
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        history.getChildAt(0).performClick();
        assertEquals("函数", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        // The repeat search comes back as a second intent holding one course, which shows that the
        // chip started a new search.
        assertEquals(1, results().getFeature_list().length);
    }

    @Test
    public void emptyKeywordIsRefused() throws Exception {
        SignedIn.as("13800000002", "654321");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Null means no result activity was started for the empty keyword.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
