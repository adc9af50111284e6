/*
 * Signs in and opens the live course list. It then checks the row order, the title and teacher
 * shown on a row, and that tapping a row starts the course screen with that course's ID.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZhiboListActivityTest {
    @Test
    public void listsLiveCoursesOnAirFirstAndOpensOne() throws Exception {
        SignedIn.as("13800000001", "123456");
        ZhiboListActivity activity = Robolectric.buildActivity(ZhiboListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // The rows come from a load that ends after setup returns, so the test polls until exactly
        // three children are laid out before reading them.
        Wait.until(() -> list.getChildCount() == 3);
        assertEquals("一次函数直播答疑", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("王老师-实验中学", ((TextView) list.getChildAt(0).findViewById(R.id.tv_teacher)).getText().toString());
        assertEquals("期中数学复习", ((TextView) list.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        list.getChildAt(1).performClick();
        // The started intent is read from the application shadow, which records each startActivity
        // call.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductZhiboActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("ID"));
    }
}
