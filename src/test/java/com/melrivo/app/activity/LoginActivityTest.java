/*
 * Tests the login form. A seeded account reaches main, the screen finishes, and the token, user id
 * and password are stored. A wrong password shows the server's message, keeps the screen open and
 * stores no token. Blank fields are refused before any request, and the register link opens
 * registration.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.Wait;
import com.melrivo.app.app.JlApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is built in a field initializer, and JUnit makes a new instance per test, so each test
     * gets its own login screen.
     */
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /**
     * login fills both fields and taps the button. The empty-field checks run inside the click, so
     * their toasts can be read without waiting.
     */
    private void login(String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_input_password)).setText(password);
        activity.findViewById(R.id.tv_login_action).performClick();
    }

    @Test
    public void seededAccountReachesMainAndKeepsToken() throws Exception {
        login("13800000002", "654321");
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        JlApplication prefs = JlApplication.getInstance();
        // The token is checked only by its shape, 32 lowercase hex characters, because the value
        // comes from the backend.
        assertTrue(prefs.getStringSharedPreferences(JlApplication.key_user_imtoken).matches("[0-9a-f]{32}"));
        assertEquals("2", prefs.getStringSharedPreferences(JlApplication.key_user_id));
        // The password is saved as well as the token, and the splash screen reads it back to sign
        // in on its own.
        assertEquals("654321", prefs.getStringSharedPreferences(JlApplication.key_user_password));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        login("13800000001", "000000");
        // The reply arrives asynchronously, so the test waits for any toast and then checks that
        // it is the server's text.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The token reads back as empty, so a refused login stores nothing.
        assertEquals("", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken));
    }

    @Test
    public void emptyFieldsAreRefused() {
        // A single space is refused as empty, so the phone number is trimmed before the check.
        // Each refusal toasts inside the click.
        login(" ", "123456");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerLinkOpensRegistration() {
        activity.findViewById(R.id.tv_regist).performClick();
        // The link only starts RegistActivity; the login screen is not checked for finishing.
        assertEquals(RegistActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
