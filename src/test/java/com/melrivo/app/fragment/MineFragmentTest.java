/*
 * Opens the mine tab for a signed-in student and waits until the profile is shown. It then logs
 * out through the confirm dialog and checks that the login screen starts with the saved phone
 * number filled in, while the IM token is cleared.
 */
package com.melrivo.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;
import com.melrivo.app.activity.LoginActivity;
import com.melrivo.app.app.JlApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Test
    public void showsTheStudentAndLogsOut() throws Exception {
        SignedIn.as("13800000001", "123456");
        // The mobile number is saved first so the check after logout can show that it survives
        // while the token does not.
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_mobile, "13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.tv_tab_mine).performClick();
        // A one-slot array lets the polling lambda keep the fragment view it finds, since a lambda
        // cannot assign a local variable.
        View[] mine = new View[1];
        Wait.until(() -> {
            for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
                mine[0] = tab instanceof MineFragment ? tab.getView() : mine[0];
            }
            // A set avatar drawable marks the profile load as done, so the name is read only after
            // that.
            return mine[0] != null && ((ImageView) mine[0].findViewById(R.id.iv_user_icon)).getDrawable() != null;
        });
        assertEquals("张小明", ((TextView) mine[0].findViewById(R.id.tv_name)).getText().toString());

        mine[0].findViewById(R.id.tv_exit_app).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken));
        assertEquals("13800000001", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_mobile));
        // The login screen is built from the intent the logout started, and its phone field must
        // show the kept number.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.et_input_phone)).getText().toString());
        assertNotNull(controller.destroy());
    }
}
