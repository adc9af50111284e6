/*
 * Robolectric test of SuggestActivity's feedback flow. Submitting with no content gives a prompt.
 * A picture is then added through the grid's add tile, the photo dialog and Picker, and is
 * uploaded. Finally the filled form is sent, which ends in a thanks toast and the activity
 * finishing. Storage permissions are granted before the activity is built.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.GridView;

import com.melrivo.app.Picker;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.UpdatePhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
    @Test
    public void feedbackNeedsContentAndIsSentWithItsPhoto() throws Exception {
        SignedIn.as("13800000003", "112233");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // The first tap, with every field empty, checks that missing content is refused before
        // anything is sent.
        activity.findViewById(R.id.tv_action).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        GridView grid = activity.findViewById(R.id.mGridView01);
        // While the grid holds no photos, position 0 is the add tile.
        grid.performItemClick(null, 0, 0); // the add tile
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Picker.pickPicture(activity);
        // After picking, the count is 2 because the photo takes position 0 and the add tile moves
        // to position 1.
        assertEquals(2, grid.getAdapter().getCount()); // the photo, then the add tile again
        // The upload path stays null until the upload finishes, so the form is sent only after the
        // photo has a server path.
        Wait.until(() -> ((UpdatePhoto) grid.getAdapter().getItem(0)).getUpdatePath() != null);

        ((EditText) activity.findViewById(R.id.et_content)).setText("视频有时加载不出来");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000003");
        ((EditText) activity.findViewById(R.id.et_email)).setText("wf@example.com");
        activity.findViewById(R.id.tv_action).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The path still carrying the upload prefix after sending shows that the photo kept its
        // uploaded address.
        assertTrue(((UpdatePhoto) grid.getAdapter().getItem(0)).getUpdatePath().startsWith("https://files.example/files/"));
    }
}
