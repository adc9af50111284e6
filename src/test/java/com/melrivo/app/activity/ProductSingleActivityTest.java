/*
 * Robolectric tests of the single-course screen, opened with course "202". One test checks that
 * the title and teacher line load. The other makes /api/features fail and checks that the screen
 * shows nodata with loading hidden. It then builds a second screen and destroys it at once, and
 * waits so that the reply reaches a destroyed screen. That part passes as long as idling the
 * looper throws nothing.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductSingleActivityTest {
    @Test
    public void opensTheCourseItIsGiven() throws Exception {
        SignedIn.as("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSingleActivity.class).putExtra("ID", "202");
        ProductSingleActivity activity = Robolectric.buildActivity(ProductSingleActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_video_title);
        // The title stays empty until the course loads.
        Wait.until(() -> title.getText().length() > 0);
        assertEquals("一般现在时", title.getText().toString());
        assertEquals("初一英语·时态入门", ((TextView) activity.findViewById(R.id.tv_teacher)).getText().toString());
    }

    @Test
    public void aFailedRequestShowsNoDataAndALateReplyIsDropped() throws Exception {
        SignedIn.as("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSingleActivity.class).putExtra("ID", "202");
        // Broken before setup, so the very first request fails.
        Wait.down("/api/features");
        try {
            ProductSingleActivity activity = Robolectric.buildActivity(ProductSingleActivity.class, intent).setup().get();
            Wait.until(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.mloading).getVisibility());
        } finally {
            // Restored in finally so later tests get working requests even if an assertion fails.
            Wait.down(null);
        }
        // This screen's request goes out with requests working again, but the screen is gone
        // before the reply comes.
        Robolectric.buildActivity(ProductSingleActivity.class, intent).setup().pause().stop().destroy();
        Thread.sleep(1500); // the reply arrives for the destroyed screen
        // Idling runs the reply's posted callbacks on the main thread against the destroyed
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
