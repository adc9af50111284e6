/*
 * Checks that the image browser opens its pager at the position extra rather than at the first
 * image. It also checks that the counter shows the one-based current index in tv_num and the
 * number of URLs in tv_count, and that the index follows a page change.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrivo.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageBrowserActivityTest {
    @Test
    public void opensAtTheTappedImageAndCounts() {
        // With three URLs and position 1, the browser opens on b.png, so the pager's item is 1 and
        // the label reads 1 + 1 = 2 as "2/".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("position", 1)
                .putStringArrayListExtra("arr_url", new ArrayList<>(Arrays.asList("https://files.example/a.png",
                        "https://files.example/b.png", "https://files.example/c.png")));
        ImageBrowserActivity activity = Robolectric.buildActivity(ImageBrowserActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_count)).getText().toString());
        // ViewPager calls its page-change listeners inside setCurrentItem, so item 2 shows "3/"
        // without idling the looper.
        pager.setCurrentItem(2);
        assertEquals("3/", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }
}
