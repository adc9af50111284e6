/*
 * Tests the ask-a-question form. A teacher and content are both required, choosing a teacher fills
 * the teacher fields, and picking the tag tree's leaf sets the tag label and closes its dialog. A
 * question with a photo and a voice clip is stored with the uploaded paths and appears under my
 * questions. A second recording whose upload fails is not replaced by the first one. open signs
 * in, grants permissions and builds the screen, and close tears it down after each test.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrivo.app.Picker;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.model.UpdatePhoto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LiuYanTiwenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * close drives this controller through pause, stop and destroy, so every test must call open,
     * or close throws on a null controller.
     */
    private ActivityController<LiuYanTiwenActivity> controller;
    private LiuYanTiwenActivity activity;

    private void open(String phone, String password) throws Exception {
        SignedIn.as(phone, password);
        // These are granted before buildActivity, so the screen holds them from its first
        // lifecycle step. They cover the album, the recorder and the wake lock.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK);
        controller = Robolectric.buildActivity(LiuYanTiwenActivity.class).setup();
        activity = controller.get();
    }

    /** The screen leaves EventBus as it closes; the bus outlives each test. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void submit() {
        // The right action of the title bar submits the form.
        activity.findViewById(R.id.ctv_bgatitlebar_right).performClick();
    }

    /** Opens SelectTeacherActivity from the form and chooses the first teacher it lists. */
    private void chooseTeacher() throws Exception {
        activity.findViewById(R.id.tv_select_teacher).performClick();
        // The form only starts SelectTeacherActivity, so the test builds that activity from the
        // captured intent. No result is fed back to the form, yet the teacher fields fill in, so
        // the choice reaches the form while both screens are alive.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SelectTeacherActivity select = Robolectric.buildActivity(SelectTeacherActivity.class, intent).setup().get();
        RecyclerView list = select.findViewById(R.id.mRecyclerView);
        // The teacher list fills from the network, and laying it out at phone size is what creates
        // its rows as children.
        Wait.until(() -> Wait.laidOut(list).getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.tv_select_teacher).performClick();
    }

    @Test
    public void teacherAndTagFillTheFormAndATeacherAndContentAreRequired() throws Exception {
        open("13800000001", "123456");
        submit();
        // With nothing chosen, the teacher check refuses first, so the content message can only be
        // seen after a teacher is set.
        assertEquals("请选择一个老师", ShadowToast.getTextOfLatestToast());

        chooseTeacher();
        assertEquals("王老师", text(R.id.tv_teacher_name01));
        assertEquals("实验中学", text(R.id.tv_teacher_name03));
        submit();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_select_tags).performClick();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tags = ShadowDialog.getLatestDialog();
        RecyclerView tree = tags.findViewById(R.id.mRecyclerView);
        // The tree is walked one level at a time. Clicking a parent row expands it, and the next
        // pass lays the tree out again so the new children are found. endsWith matches a label
        // even if the row text has a prefix. The leaf 性质 is clicked on its text view, and the
        // parents on their whole row.
        for (String label : new String[]{"函数", "一次函数", "性质"}) {
            Wait.laidOut(tree);
            for (int i = 0; i < tree.getChildCount(); i++) {
                TextView row = tree.getChildAt(i).findViewById(R.id.tv_content);
                if (row.getText().toString().endsWith(label)) {
                    (label.equals("性质") ? row : tree.getChildAt(i)).performClick();
                    break;
                }
            }
        }
        // Only the leaf is written to the label, wrapped in # marks, and picking it also closes
        // the dialog.
        assertEquals("#性质#", text(R.id.tv_select_tags));
        assertTrue(!tags.isShowing());
    }

    /** The person picks a picture for the photo picker that the album dialog opens. */
    private void attachPhoto() throws Exception {
        // tv_action01 opens the album dialog, and its photo option sends the GET_CONTENT request
        // that Picker asserts and answers.
        activity.findViewById(R.id.tv_action01).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Picker.pickPicture(activity);
    }

    /** Holds the talk button for two seconds. */
    private void recordVoice() {
        View button = activity.findViewById(R.id.tv_action03);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper clock two seconds between down and up runs the timers the press
        // posts, without real waiting. Reading uptime again before up keeps the two events in time
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void aQuestionWithPhotoAndVoiceIsStoredAndListedUnderMyQuestions() throws Exception {
        open("13800000003", "112233");
        chooseTeacher();
        ((EditText) activity.findViewById(R.id.et_content)).setText("怎样配方求抛物线的顶点？");
        attachPhoto();
        recordVoice();
        ListAdapter grid = ((android.widget.GridView) activity.findViewById(R.id.mGridView)).getAdapter();
        // The grid holds the photo first and the recording second. Submit waits until the photo
        // has its uploaded path and the recording is marked finished.
        Wait.until(() -> grid.getCount() == 2 && ((UpdatePhoto) grid.getItem(0)).getUpdatePath() != null
                && ((UpdatePhoto) grid.getItem(1)).isFinsh());
        submit();
        Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful submit, the form starts MyAnswerActivity.
        assertEquals(MyAnswerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The list is read straight from the backend with the same token, so the asserts check
        // what was stored rather than what the app shows.
        JsonObject waiting = new Gson().fromJson(SignedIn.post("/api/question/myQuestion", "is_updated_answe", "0"), JsonObject.class);
        JsonArray rows = waiting.getAsJsonArray("data");
        JsonObject listed = rows.get(rows.size() - 1).getAsJsonObject(); // the newest, after the seeded ones
        assertEquals("怎样配方求抛物线的顶点？", listed.get("question_content").getAsString());
        JsonObject detail = new Gson().fromJson(SignedIn.post("/api/questions/" + listed.get("question_id").getAsString()),
                JsonObject.class).getAsJsonObject("data");
        // The stored question_file must be exactly the path the photo upload returned. The record
        // only has to be a URL under the files location.
        assertEquals(((UpdatePhoto) grid.getItem(0)).getUpdatePath(), detail.getAsJsonArray("question_file").get(0).getAsString());
        assertTrue(detail.get("question_record").getAsString().startsWith("https://files.example/files/"));
    }

    @Test
    public void aSecondRecordingIsNotSentBeforeItsOwnUpload() throws Exception {
        open("13800000003", "112233");
        chooseTeacher();
        ((EditText) activity.findViewById(R.id.et_content)).setText("这段录音听得清吗？");
        recordVoice();
        ListAdapter grid = ((android.widget.GridView) activity.findViewById(R.id.mGridView)).getAdapter();
        // The first recording has finished uploading before uploads are cut off, so only the
        // second upload fails.
        Wait.until(() -> grid.getCount() == 1 && ((UpdatePhoto) grid.getItem(0)).isFinsh());
        Wait.down("/api/uploadFile");
        try {
            recordVoice(); // its upload fails: the first recording must not be sent in its place
            submit();
            Wait.until(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Wait.down(null);
        }
        JsonArray rows = new Gson().fromJson(SignedIn.post("/api/question/myQuestion", "is_updated_answe", "0"), JsonObject.class)
                .getAsJsonArray("data");
        String id = rows.get(rows.size() - 1).getAsJsonObject().get("question_id").getAsString();
        JsonObject detail = new Gson().fromJson(SignedIn.post("/api/questions/" + id), JsonObject.class).getAsJsonObject("data");
        // An empty question_record means no clip was sent: neither the failed second one nor the
        // earlier first one.
        assertEquals("", detail.get("question_record").getAsString());
    }
}
