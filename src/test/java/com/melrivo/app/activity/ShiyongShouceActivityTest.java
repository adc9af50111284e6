/*
 * Robolectric test for ShiyongShouceActivity. Tapping iv_action02 must start WebViewActivity with
 * a "title" and a "URL" extra. The controller is kept so the activity can be destroyed once the
 * check is done.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melrivo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShiyongShouceActivityTest {
    @Test
    public void eachManualOpensItsPage() {
        ActivityController<ShiyongShouceActivity> controller = Robolectric.buildActivity(ShiyongShouceActivity.class).setup();
        ShiyongShouceActivity activity = controller.get();
        activity.findViewById(R.id.iv_action02).performClick();
        // The started intent is read from the activity's own shadow rather than from the
        // application's.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("学生端电脑操作手册", next.getStringExtra("title"));
        assertEquals("https://docs.example/share/student-pc-manual", next.getStringExtra("URL"));
        // Destroying through the controller runs the activity's teardown before the test ends.
        controller.destroy();
    }
}
