/*
 * Robolectric tests for ProductZhiboActivity. Each test signs in through SignedIn, launches the
 * activity with an "ID" extra, and then drives its views. It checks the outcome through toasts,
 * permission requests and the next started activity. The open helper treats a non-empty title as
 * the sign that the course details have loaded, so every assertion after it reads filled views.
 * Tests that tap tv_lijijinru grant room permissions first, except the one that checks the request
 * path, because what the tap does depends on those permissions.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.app.JlApplication;

import io.agora.agoraeducore.core.internal.launch.AgoraClassroomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductZhiboActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Signs in, builds the activity through setup() so it is created, started and resumed, and
     * returns only after tv_video_title has text. The id chooses which course the server answers
     * with, for example "302" for one not yet on air and "301" for one that can be entered.
     */
    private ProductZhiboActivity open(String id) throws Exception {
        SignedIn.as("13800000002", "654321");
        Intent intent = new Intent(app, ProductZhiboActivity.class).putExtra("ID", id);
        ProductZhiboActivity activity = Robolectric.buildActivity(ProductZhiboActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_video_title);
        Wait.until(() -> title.getText().length() > 0);
        return activity;
    }

    /**
     * Grants camera, audio and storage permissions on the application shadow so the checks pass
     * for the rest of the test. Without this call, a tap on tv_lijijinru takes the request branch
     * covered by withoutPermissionsItAsksAndDoesNotEnter.
     */
    private void grantRoomPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void courseNotYetOnAirShowsItsDetailsAndNoEntry() throws Exception {
        ProductZhiboActivity activity = open("302");
        assertEquals("英语时态串讲", ((TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals("上课时间: 2026-12-20 19:00", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("陈老师", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());
        // For course "302", tv_zanweikaishi is shown and tv_lijijinru is gone, so the screen
        // offers no way in.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_zanweikaishi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_lijijinru).getVisibility());
    }

    @Test
    public void refreshingOnceTheNetworkIsBackShowsTheCourse() throws Exception {
        SignedIn.as("13800000002", "654321");
        // The network is switched off before setup so that the first load fails and nodata is
        // shown. It is switched back on only after that check.
        Wait.network(false);
        Intent intent = new Intent(app, ProductZhiboActivity.class).putExtra("ID", "302");
        ProductZhiboActivity activity = Robolectric.buildActivity(ProductZhiboActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata).getVisibility());
        Wait.network(true);
        // Only the refresh tap retries the load. The title filling and nodata turning GONE show
        // that the retry replaced the empty state.
        activity.findViewById(R.id.tv_refresh_data).performClick();
        TextView title = activity.findViewById(R.id.tv_video_title);
        Wait.until(() -> title.getText().length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void enteringPassesTheServersRoomToTheClassroom() throws Exception {
        ProductZhiboActivity activity = open("301");
        grantRoomPermissions();
        activity.findViewById(R.id.tv_lijijinru).performClick();
        // The one-element array lets the lambda keep the intent it polled, since a local captured
        // by a lambda must be effectively final. getNextStartedActivity removes the intent it
        // returns, so a second call would not see it again.
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AgoraClassroomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("一次函数直播答疑", next[0].getStringExtra("roomName"));
        assertEquals("live301", next[0].getStringExtra("roomUuid"));
        assertEquals("李华", next[0].getStringExtra("userName"));
        assertEquals("2", next[0].getStringExtra("userUuid"));
        assertEquals(4, next[0].getIntExtra("roleType", 0));
        // The token is checked only by its shape, 32 lowercase hex characters, because its value
        // is not fixed.
        assertTrue(next[0].getStringExtra("rtmToken").matches("[0-9a-f]{32}"));
    }

    @Test
    public void withoutPermissionsItAsksAndDoesNotEnter() throws Exception {
        ProductZhiboActivity activity = open("301");
        activity.findViewById(R.id.tv_lijijinru).performClick();
        // Both the request code and the toast are asserted, which pins the no-permission branch to
        // this exact request.
        assertEquals(100002, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("请到设置页面开启相机权限", ShadowToast.getTextOfLatestToast());
        // The first started intent is the system permission request. The null that follows shows
        // that no classroom activity was started after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedRoomShowsTheServersMessage() throws Exception {
        ProductZhiboActivity activity = open("301");
        grantRoomPermissions();
        // Overwriting the stored IM token with "expired" makes the server refuse the room. The
        // test then expects that refusal text as a toast and no started activity.
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_imtoken, "expired");
        activity.findViewById(R.id.tv_lijijinru).performClick();
        Wait.until(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
