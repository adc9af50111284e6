/*
 * Robolectric tests of the online-teacher screen: its status, grade and subject filters, the
 * socket poll, and asking or watching a teacher's room. Every controller built, including the
 * asking and countdown screens started by hand from recorded intents, is kept in opened and
 * destroyed in close(). close() also unregisters this test from EventBus. The test itself
 * subscribes only when it needs the 100009 pushes. Intents are read from the application's shadow,
 * and nextRoom() waits for and consumes the next one.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.Online;
import com.melrivo.app.views.TishiDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnLineTeacherActivityTest {
    /**
     * Controllers are destroyed in close(), so screens opened mid-test are also torn down when an
     * assertion fails.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Holds the JSON of each socket push with status 100009 while this test is registered.
     */
    private final List<String> pushes = new ArrayList<>();
    private OnLineTeacherActivity activity;
    private RecyclerView list;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPush(MainUIEvent event) {
        if (event.getStatus() == 100009) {
            pushes.add(event.getJson());
        }
    }

    @After
    public void close() {
        // This runs for every test, including those that never registered.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    private void open(String phone, String password) throws Exception {
        SignedIn.as(phone, password);
        ActivityController<OnLineTeacherActivity> controller = Robolectric.buildActivity(OnLineTeacherActivity.class).setup();
        opened.add(controller);
        activity = controller.get();
        Wait.services();
        list = activity.findViewById(R.id.mRecyclerView);
    }


    /** The teachers' names listed now, once the list shows that many. */
    private List<String> names(int count) throws Exception {
        // The nodata check guards against counting a list that has not been replaced yet while the
        // empty view still shows.
        Wait.until(() -> Wait.laidOut(list).getChildCount() == count && activity.findViewById(R.id.nodata).getVisibility() == View.GONE);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(text(list.getChildAt(i), R.id.tv_title01));
        }
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps 提问 on the row of that teacher and types a question on the screen it opens. */
    private ZhiboTiwenActivity ask(String teacher, String question) throws Exception {
        // Every row whose name matches gets its 提问 tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_title01).equals(teacher)) {
                list.getChildAt(i).findViewById(R.id.tv_tiwen).performClick();
            }
        }
        // Robolectric only records the started intent, so the asking screen is built from it by
        // hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ZhiboTiwenActivity> controller = Robolectric.buildActivity(ZhiboTiwenActivity.class, intent).setup();
        opened.add(controller);
        ZhiboTiwenActivity asking = controller.get();
        ((TextView) asking.findViewById(R.id.et_content)).setText(question);
        asking.findViewById(R.id.tv_tiwen).performClick();
        Wait.services();
        return asking;
    }

    private Intent nextRoom() throws Exception {
        Intent[] next = new Intent[1];
        // Each call consumes one recorded intent, so successive calls see successive screens.
        Wait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void theListFollowsTheFiltersAndTheSocketPoll() throws Exception {
        open("13800000001", "123456");
        Wait.pick(activity, R.id.ll_shaixuan, 1); // 忙碌
        Wait.pick(activity, R.id.ll_nianji, 2); // 本校
        // 忙碌 with 本校 leaves only 王老师, who is answering and so shows 围观 and the 几何 tag.
        assertEquals(List.of("王老师"), names(1));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_weiguan).getVisibility());
        assertEquals("几何", text(list.getChildAt(0), R.id.tv_title04));

        Wait.pick(activity, R.id.ll_school, 3); // 英语: 陈老师 is not of this school
        Wait.until(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // The empty view is read through the decor view.
        assertEquals("无数据", text(activity.getWindow().getDecorView(), R.id.txtNotData));
        assertEquals(0, Wait.laidOut(list).getChildCount());
        Wait.pick(activity, R.id.ll_nianji, 0); // 全部
        assertEquals(List.of("陈老师"), names(1));

        // The test registers only after the filters settle, so only pushes for the final 英语 and 忙碌
        // filters are collected.
        EventBus.getDefault().register(this);
        Wait.until(() -> !pushes.isEmpty()); // the poll 6 s in is answered over the socket, for 英语 and 忙碌
        assertTrue(pushes.get(0).contains("\"code\":4"));
        assertEquals(List.of("陈老师"), names(1));
    }

    @Test
    public void aFailedRequestStopsTheDialogAndRefusedPermissionsKeepTheRoomClosed() throws Exception {
        open("13800000001", "123456");
        Wait.pick(activity, R.id.ll_shaixuan, 1); // 忙碌
        Wait.pick(activity, R.id.ll_school, 3); // 英语: 陈老师
        assertEquals(List.of("陈老师"), names(1));
        Wait.failedPick(activity, R.id.ll_school, 2, "/api/onlineTeachers");
        // 围观 on the asking screen posts the teacher's current question
        EventBus.getDefault().post(new MainUIEvent(4001, (Online) ((BaseQuickAdapter) list.getAdapter()).getItem(0)));
        // Without camera permission, the watch event gives this toast instead of opening the room.
        Wait.until(() -> "请到设置页面开启相机权限".equals(ShadowToast.getTextOfLatestToast()));
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The permission prompt's intent is consumed so the check below sees only what the refusal
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the permission prompt
        // Request code 100002 is answered with -1 for each permission, which is
        // PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(100002, asked, new int[]{-1, -1, -1});
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void askingAFreeTeacherEntersTheRoomWhenTheTeacherTakesIt() throws Exception {
        open("13800000003", "112233");
        // Subject option 2 is 数学, where only 刘老师 is online.
        Wait.pick(activity, R.id.ll_school, 2); // 数学, 在线: 刘老师
        assertEquals(List.of("刘老师"), names(1));
        ZhiboTiwenActivity asking = ask("刘老师", "二次根式怎么化简？");
        Wait.until(asking::isFinishing); // nobody before it: the dialog closes and the question waits
        assertEquals("提问成功，老师接单后将进入直播间", ShadowToast.getTextOfLatestToast());

        Intent taken = nextRoom(); // 刘老师 takes it 5 s after it was asked
        assertEquals(Server99Activity.class.getName(), taken.getComponent().getClassName());
        ActivityController<Server99Activity> countdown = Robolectric.buildActivity(Server99Activity.class, taken).setup();
        opened.add(countdown);
        countdown.get().findViewById(R.id.iv_go).performClick(); // without the permissions: asked, and the screen stays
        // The countdown's first tap without permissions starts the system permission request, not
        // the room.
        assertTrue(nextRoom().getAction().endsWith("REQUEST_PERMISSIONS"));
        assertTrue(!countdown.get().isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        countdown.get().findViewById(R.id.iv_go).performClick();
        Intent room = nextRoom();
        // The room name is built from the question id handed to the countdown.
        assertEquals("直播答疑" + taken.getStringExtra("QuestionId"), room.getStringExtra("roomName"));
        // "3" is the user id of this signed-in account.
        assertEquals("3", room.getStringExtra("userUuid"));
        // Askers enter with roleType 2, watchers with roleType 4.
        assertEquals(2, room.getIntExtra("roleType", 0));
    }

    @Test
    public void askingABusyTeacherShowsTheQueueAndWatchingEntersAsVisitor() throws Exception {
        open("13800000003", "112233");
        Wait.pick(activity, R.id.ll_shaixuan, 1); // 忙碌
        Wait.pick(activity, R.id.ll_school, 3); // 英语: 陈老师, answering 504
        assertEquals(List.of("陈老师"), names(1));
        ask("陈老师", "现在进行时怎么用？");
        TextView count = ShadowDialog.getLatestDialog().findViewById(R.id.tv_count);
        // The queue text is filled asynchronously after the asking dialog opens.
        Wait.until(() -> count.getText().toString().startsWith("当前老师已有"));
        // 504 in the room, and 502 unless MyAnswerActivityTest has cancelled it
        assertTrue(count.getText().toString().matches("当前老师已有[12]人排队"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_weiguan).performClick();
        Intent room = nextRoom();
        assertEquals("直播答疑504", room.getStringExtra("roomName"));
        assertEquals("3", room.getStringExtra("userUuid"));
        assertEquals(4, room.getIntExtra("roleType", 0));
        // Entering the room clears the dialog's shared instance.
        assertEquals(null, TishiDialog.getInstance());
    }
}
