/*
 * Robolectric tests of the course and video screen, opened with an "ID" extra and a "Single" flag.
 * Single 1 gives a course with tabs and a video list, and Single 0 gives one video with its
 * teacher. open() treats a non-empty video title as the sign that the first load is done. The
 * favourite tests change server-side favourites and undo them, so the other tests and later runs
 * see the same state.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melrivo.app.CustomJzvd.MyJzvdStd;
import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {
    private ProductActivity open(String id, int single) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("ID", id).putExtra("Single", single);
        ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_video_title);
        // The title is empty until the first load fills it.
        Wait.until(() -> title.getText().length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void courseListsItsVideosAndATapSwitchesThePlayer() throws Exception {
        SignedIn.as("13800000002", "654321");
        ProductActivity activity = open("201", 1);
        assertEquals("一次函数的图像", text(activity.getWindow().getDecorView(), R.id.tv_video_title));
        assertEquals("128", text(activity.getWindow().getDecorView(), R.id.tv_video_kejian));
        // A course shows two tab pages.
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.mViewPager)).getAdapter().getCount());
        assertEquals("初二数学·一次函数专题", text(activity.getWindow().getDecorView(), R.id.tv_teacher));

        RecyclerView list = Wait.laidOut(activity.findViewById(R.id.mRecyclerView));
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The loading marker shows which video is current, and that starts as the first.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_loading).getVisibility());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Idling the main looper runs the work posted by the click before the title and markers
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("待定系数法求解析式", text(activity.getWindow().getDecorView(), R.id.tv_video_title));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_loading).getVisibility());
        // Switching moves the marker, and the old row's marker becomes INVISIBLE.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_loading).getVisibility());
        assertEquals("https://media.sample-video.example/videos/103.mp4",
                ((MyJzvdStd) activity.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl().toString());
    }

    @Test
    public void singleVideoShowsItsTeacherWithoutTabs() throws Exception {
        SignedIn.as("13800000002", "654321");
        ProductActivity activity = open("104", 0);
        View root = activity.getWindow().getDecorView();
        assertEquals("一般现在时", text(root, R.id.tv_video_title));
        // With Single 0, the tab bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.mTablayout).getVisibility());
        assertEquals("陈老师", text(root, R.id.tv_teacher));
        assertEquals("初一英语", text(root, R.id.tv_level_name));
    }

    @Test
    public void favouriteFollowsTheServer() throws Exception {
        SignedIn.as("13800000002", "654321");
        ProductActivity activity = open("102", 0);
        MyJzvdStd player = activity.findViewById(R.id.jz_video);
        player.iv_shoucang.performClick();
        Wait.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.yishoucang, shadowOf(player.iv_shoucang.getDrawable()).getCreatedFromResId());
        assertTrue(SignedIn.post("/api/collections").contains("\"source_id\":\"102\""));

        // A second tap removes the favourite again, restoring the server state.
        player.iv_shoucang.performClick();
        Wait.until(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.iv_shoucang, shadowOf(player.iv_shoucang.getDrawable()).getCreatedFromResId());
        assertTrue(!SignedIn.post("/api/collections").contains("\"source_id\":\"102\""));
    }

    @Test
    public void refusedFavouriteShowsTheServerMessageAndKeepsTheIcon() throws Exception {
        SignedIn.as("13800000002", "654321");
        ProductActivity activity = open("103", 0);
        // Favourited beforehand, so the server refuses the tap and the icon must stay
        // unfavourited.
        SignedIn.post("/api/collect", "source_id", "103");
        MyJzvdStd player = activity.findViewById(R.id.jz_video);
        player.iv_shoucang.performClick();
        Wait.until(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.iv_shoucang, shadowOf(player.iv_shoucang.getDrawable()).getCreatedFromResId());
        // Removed so 103 is not left favourited for later tests.
        SignedIn.post("/api/removeCollection", "source_id", "103,");
    }
}
