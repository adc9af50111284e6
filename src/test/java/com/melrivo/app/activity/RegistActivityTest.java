/*
 * Robolectric tests for RegistActivity's form. The field initializer builds a fresh activity for
 * each test, because JUnit creates a new test instance per method. One test walks the order of
 * validation behind the submit button, and the other checks the password visibility toggles and
 * the clear icon.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.melrivo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private final RegistActivity activity = Robolectric.buildActivity(RegistActivity.class).setup().get();

    @Test
    public void checksStopAtTheFirstEmptyField() {
        int[] fields = {R.id.et_input_phone, R.id.et_input_password, R.id.et_regist03, R.id.et_regist04,
                R.id.et_regist05, R.id.et_regist06};
        String[] prompts = {"请输入账号", "请输入密码", "请输入学生身份证号", "请输入学生学号", "请输入学生年级",
                "请输入学生所在学校"};
        // Each pass taps submit with fields 0 to i-1 filled. It expects the prompt for field i and
        // exactly i+1 toasts so far, then fills field i. For example, at i = 2 the account and
        // password are set, and the student ID prompt appears as the third toast.
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.tv_login_action).performClick();
            assertEquals(prompts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(i + 1, ShadowToast.shownToastCount());
            ((EditText) activity.findViewById(fields[i])).setText("x");
        }
        // With all six fields filled, the only remaining check is the agreement checkbox.
        activity.findViewById(R.id.tv_login_action).performClick();
        assertEquals("请阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.cb_check).performClick();
        // After cb_check is ticked the toast count stays at seven (six prompts plus the agreement
        // prompt), which shows that a valid submit adds no further toast.
        activity.findViewById(R.id.tv_login_action).performClick();
        assertEquals(fields.length + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void passwordShowsAndHidesAndClearIconsFollowText() {
        EditText password = activity.findViewById(R.id.et_input_password);
        password.setText("secret");
        // Typing into the password field makes its clear icon iv_clear2 visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clear2).getVisibility());
        // Showing the password swaps in the hide_password_old icon and leaves the cursor at the
        // end of the text, index 6 for the six characters of "secret".
        activity.findViewById(R.id.show_password_old).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hide_password_old).getVisibility());
        assertEquals(6, password.getSelectionStart());
        activity.findViewById(R.id.hide_password_old).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The clear icon empties the field and then hides itself again.
        activity.findViewById(R.id.iv_clear2).performClick();
        assertEquals("", password.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clear2).getVisibility());
    }
}
