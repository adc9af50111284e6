/*
 * Tests where the splash screen leads. With a saved phone and a valid password it signs in, opens
 * main and stores the user's name and token. With no saved account, a refused password or an
 * unreachable login endpoint, it opens login instead. next drives the splash past its delay,
 * captures the intent it starts and waits for the splash to finish, and each test checks that
 * intent's target.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melrivo.app.MainActivity;
import com.melrivo.app.Wait;
import com.melrivo.app.app.JlApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {
    /**
     * The Robolectric application, whose shadow records the activities that the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Shows the splash until its animation ends, then waits for the next screen. */
    private Intent next() throws InterruptedException {
        AppStartActivity activity = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Advancing the looper clock by 2.5 s runs callbacks posted with delays up to that length,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent, since lambdas capture only
        // effectively final locals. getNextStartedActivity takes one intent per call, so the first
        // non-null one is kept.
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Waiting for isFinishing confirms that the splash closed itself after starting the next
        // screen.
        Wait.until(activity::isFinishing);
        return next[0];
    }

    @Test
    public void savedAccountSignsInAndOpensMain() throws Exception {
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_mobile, "13800000001");
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_password, "123456");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("张小明", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_name));
        // A non-empty token shows that the login reply was stored, not only that main opened.
        assertFalse(JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken).isEmpty());
    }

    @Test
    public void noSavedAccountOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void refusedSavedAccountOpensLogin() throws Exception {
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_mobile, "13800000001");
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_password, "wrong");
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The refused sign-in shows this toast before login opens.
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerOpensLogin() throws Exception {
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_mobile, "13800000001");
        JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_password, "123456");
        // The backend drops connections to this path. The finally block clears the property so
        // that later tests in the same JVM can reach the endpoint again.
        Wait.down("/api/login");
        try {
            assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            Wait.down(null);
        }
    }
}
