/*
 * Drives the answer tab of the main screen. One test checks the recommended question list, that a
 * row opens its question by id, and that each of the two choices in the ask dialog starts its own
 * screen. The other makes the list request fail and checks that the loading view is hidden. Both
 * sign in first and destroy the activity at the end.
 */
package com.melrivo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.activity.LiuYanTiwenActivity;
import com.melrivo.app.activity.OnLineTeacherActivity;
import com.melrivo.app.activity.QuestionDeatilsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnswerFragmentTest {
    @Test
    public void listsTheRecommendedQuestionsAndOffersTwoWaysToAsk() throws Exception {
        SignedIn.as("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.tv_tab_answer).performClick();
        // The null check comes first because the tab's views exist only after the fragment is
        // shown. The list is passed through Wait.laidOut before its children are counted.
        Wait.until(() -> activity.findViewById(R.id.mRecyclerView) != null
                && Wait.laidOut((RecyclerView) activity.findViewById(R.id.mRecyclerView)).getChildCount() == 2);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        assertEquals("一次函数 y=2x+1 的图像经过哪几个象限？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals("403", shadowOf(activity).getNextStartedActivity().getStringExtra("question_id"));

        // ways and screens pair by index: the liuyan choice must start LiuYanTiwenActivity and the
        // zhibo choice OnLineTeacherActivity.
        int[] ways = {R.id.rl_question_liuyan, R.id.rl_question_zhibo};
        Class<?>[] screens = {LiuYanTiwenActivity.class, OnLineTeacherActivity.class};
        for (int i = 0; i < ways.length; i++) {
            // Each pass taps the ask button again and then works on the latest dialog, so each
            // choice is tried on a fresh dialog.
            activity.findViewById(R.id.tv_tiwen).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(ways[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        controller.destroy();
    }

    @Test
    public void aFailedListStopsTheLoadingView() throws Exception {
        SignedIn.as("13800000001", "123456");
        Wait.down("/api/question/recommend");
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().findViewById(R.id.tv_tab_answer).performClick();
            // Idling the main looper lets the tab switch's fragment transaction run, so the
            // fragment list below holds the answer fragment.
            shadowOf(Looper.getMainLooper()).idle();
            View page = controller.get().getSupportFragmentManager().getFragments().stream()
                    .filter(fragment -> fragment instanceof AnswerFragment).findFirst().get().getView();
            Wait.until(() -> page.findViewById(R.id.mloading).getVisibility() == View.GONE);
            controller.destroy();
        } finally {
            // Clearing the failing path in finally keeps the failure from reaching later tests,
            // even when an assertion throws.
            Wait.down(null);
        }
    }
}
