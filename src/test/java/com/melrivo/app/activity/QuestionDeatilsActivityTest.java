/*
 * Robolectric tests for QuestionDeatilsActivity, opened with a "question_id" extra after signing
 * in. open returns only once tv_content has text. Question 401 exercises the answered layout: its
 * answer list and its attachment grid, whose taps start an image browser or a video player.
 * Question 402 exercises the unanswered branch.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuestionDeatilsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the same helper account for both tests. The content text becoming non-empty is the sign
     * that the question request has finished.
     */
    private QuestionDeatilsActivity open(String id) throws Exception {
        SignedIn.as("13800000001", "123456");
        Intent intent = new Intent(app, QuestionDeatilsActivity.class).putExtra("question_id", id);
        QuestionDeatilsActivity activity = Robolectric.buildActivity(QuestionDeatilsActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_content);
        Wait.until(() -> content.getText().length() > 0);
        return activity;
    }

    @Test
    public void answeredQuestionShowsItsAnswersAndAttachments() throws Exception {
        QuestionDeatilsActivity activity = open("401");
        assertEquals("张小明", ((TextView) activity.findViewById(R.id.tv_student01)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_teacher).getVisibility());
        assertEquals("初二 数学", ((TextView) activity.findViewById(R.id.tv_level_name)).getText().toString());
        // Question 401 is expected to have one answer row and three attachment tiles.
        RecyclerView answers = activity.findViewById(R.id.mRecyclerView);
        assertEquals(1, answers.getAdapter().getItemCount());
        GridView grid = activity.findViewById(R.id.mGridView);
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping position 1, an image tile, starts ImageBrowserActivity with that position. The
        // "arr_url" list holds only the two image attachments and not the video, even though the
        // grid shows three tiles.
        grid.performItemClick(null, 1, 1);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(1, browser.getIntExtra("position", 0));
        assertEquals(Arrays.asList("https://files.example/files/q401a.png", "https://files.example/files/q401b.png"),
                browser.getStringArrayListExtra("arr_url"));
        // Position 2 is the video tile, so the tap starts VideoActivity with its address in the
        // "URL" extra instead of the image browser.
        grid.performItemClick(null, 2, 2);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://media.sample-video.example/videos/q401.mp4", video.getStringExtra("URL"));
    }

    @Test
    public void unansweredQuestionSaysSo() throws Exception {
        QuestionDeatilsActivity activity = open("402");
        // For question 402 the ll_teacher block is gone and a toast reports that no answer exists
        // yet.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_teacher).getVisibility());
        assertEquals("老师暂未解答", ShadowToast.getTextOfLatestToast());
    }
}
