/*
 * Robolectric test of UserInfoActivity's profile editing. It reads the stored nickname and class,
 * changes the class through a dialog of three lists, and checks the empty-nickname prompt. It then
 * saves a new nickname and sex and opens a fresh activity to see the saved values come back. open
 * returns once tv_banji has text, which the test takes as the sign that the profile has loaded.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * open does not sign in. The test signs in before the first call, and the second call relies
     * on that same session.
     */
    private static UserInfoActivity open() throws Exception {
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Wait.until(() -> ((TextView) activity.findViewById(R.id.tv_banji)).getText().length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Lays out the dialog's list and clicks the child at the given index, which is an on-screen
     * child and not an adapter position.
     */
    private static void tap(Dialog dialog, int list, int row) throws Exception {
        RecyclerView rows = dialog.findViewById(list);
        Wait.laidOut(rows).getChildAt(row).performClick();
    }

    @Test
    public void theProfileAndTheClassAreSavedAndShownAgain() throws Exception {
        SignedIn.as("13800000003", "112233");
        UserInfoActivity activity = open();
        assertEquals("王芳", text(activity.getWindow().getDecorView(), R.id.et_nick_name));
        assertEquals("初中 初二 2班", text(activity.getWindow().getDecorView(), R.id.tv_banji));

        activity.findViewById(R.id.tv_banji).performClick();
        Dialog banji = ShadowDialog.getLatestDialog();
        // Rows are tapped only after the dialog's loading view is gone, because the lists may be
        // empty before then.
        Wait.until(() -> banji.findViewById(R.id.mloading).getVisibility() == View.GONE);
        tap(banji, R.id.mRecyclerView1, 2); // 高中
        tap(banji, R.id.mRecyclerView2, 1); // 高二
        // The third list is tapped only after rl_banji has been clicked.
        banji.findViewById(R.id.rl_banji).performClick();
        tap(banji, R.id.mRecyclerView3, 4); // 5班
        banji.findViewById(R.id.tv_ok).performClick();
        // The dialog closing after tv_ok shows that the choice was applied. The label then joins
        // the three picks, stage, grade and class, with spaces.
        Wait.until(() -> !banji.isShowing());
        assertEquals("高中 高二 5班", text(activity.getWindow().getDecorView(), R.id.tv_banji));

        ((TextView) activity.findViewById(R.id.et_nick_name)).setText("");
        // An empty nickname is refused with a prompt toast, and the save does not go ahead.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.et_nick_name)).setText("芳芳");
        activity.findViewById(R.id.tv_sex_nan).performClick();
        activity.findViewById(R.id.tv_save).performClick();
        // A valid save finishes the activity and shows the success toast.
        Wait.until(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A new activity loads the profile again, so matching values show they were saved and were
        // not just left in the old views.
        UserInfoActivity again = open();
        assertEquals("芳芳", text(again.getWindow().getDecorView(), R.id.et_nick_name));
        assertTrue(again.findViewById(R.id.tv_sex_nan).isSelected());
        assertEquals("高中 高二 5班", text(again.getWindow().getDecorView(), R.id.tv_banji));
    }
}
