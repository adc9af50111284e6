/*
 * Drives the tag-picking dialog under Robolectric with the tag tree the server returns for subject
 * 2. It taps rows to open and close branches and checks how many rows are visible after each tap.
 * It then taps a leaf's text while this test is registered on EventBus, to capture the MainUIEvent
 * the tap posts.
 */
package com.melrivo.app.views;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultTags2;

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
public class TagsDialogTest {
    /**
     * Holds each MainUIEvent delivered while the test is registered; the assertions read
     * chosen.get(0) right after the leaf tap.
     */
    private final List<MainUIEvent> chosen = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainUIEvent event) {
        chosen.add(event);
    }

    /**
     * Waits for layout, then returns the first child in layout order whose tv_content text ends
     * with the label, or throws AssertionError when no child matches. Because it matches on the
     * ending, "函数" finds the branch shown as "一 函数", and it would also match "一次函数", so the
     * topmost match wins.
     */
    private static View row(RecyclerView tree, String label) {
        Wait.laidOut(tree);
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (((TextView) tree.getChildAt(i).findViewById(R.id.tv_content)).getText().toString().endsWith(label)) {
                return tree.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void branchesOpenOnATapAndALeafPostsTheChosenTag() throws Exception {
        SignedIn.as("13800000001", "123456");
        TResultTags2 tags = new Gson().fromJson(SignedIn.post("/api/tags", "subject_id", "2"), TResultTags2.class);
        TagsDialog dialog = new TagsDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        dialog.show(80);
        dialog.setDatas(tags, 0, 0, 0);
        RecyclerView tree = dialog.findViewById(R.id.mRecyclerView);
        // Before any tap only the two top-level rows are shown.
        assertEquals(2, Wait.laidOut(tree).getChildCount());
        assertEquals("一 函数", ((TextView) row(tree, "函数").findViewById(R.id.tv_content)).getText().toString());

        // Tapping the branch opens it (2 rows become 4), and opening 一次函数 adds 3 more (7 in all).
        row(tree, "函数").performClick();
        assertEquals(4, Wait.laidOut(tree).getChildCount());
        row(tree, "一次函数").performClick();
        assertEquals(7, Wait.laidOut(tree).getChildCount());
        // Registered only around the leaf tap and unregistered in finally, so a failing click
        // leaves no subscriber on the default bus.
        EventBus.getDefault().register(this);
        try {
            // The tap goes to the leaf's tv_content view, not the row; the assertions below expect
            // it to post one event with status 100011 and the tag's title and id.
            row(tree, "解析式").findViewById(R.id.tv_content).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(100011, chosen.get(0).getStatus());
        assertEquals("解析式", chosen.get(0).getTitle());
        assertEquals("113", chosen.get(0).getId());
        // Tapping the top branch again closes it and everything under it, back to 2 rows.
        row(tree, "函数").performClick();
        assertEquals(2, Wait.laidOut(tree).getChildCount());
    }
}
