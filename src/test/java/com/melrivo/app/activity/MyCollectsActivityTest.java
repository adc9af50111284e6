/*
 * Robolectric tests of the favourites screen for the third account. Each test seeds favourite 105
 * through /api/collect and removes it again, once through the screen and once through
 * /api/removeCollection. This keeps the account with no favourites between tests, which the second
 * test relies on when it expects the nodata view first.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.SignedIn;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectsActivityTest {
    @Test
    public void aTickedFavouriteIsRemoved() throws Exception {
        SignedIn.as("13800000003", "112233");
        // Seeded before setup, so the first load lists exactly this one favourite.
        SignedIn.post("/api/collect", "source_id", "105");
        ActivityController<MyCollectsActivity> controller = Robolectric.buildActivity(MyCollectsActivity.class).setup();
        MyCollectsActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 1);
        assertEquals("三角形的内角和", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.ctv_bgatitlebar_right).performClick(); // 编辑
        // Deleting with nothing ticked only shows a toast.
        activity.findViewById(R.id.tv_delete).performClick();
        assertEquals("请选择删除的数据", ShadowToast.getTextOfLatestToast());
        Wait.laidOut(list).getChildAt(0).findViewById(R.id.cb_select).performClick();
        // The delete label counts the ticked rows.
        assertEquals("删除 (1)", ((TextView) activity.findViewById(R.id.tv_delete)).getText().toString());
        activity.findViewById(R.id.tv_delete).performClick();
        Wait.until(() -> activity.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // The server-side list is checked, not just the screen.
        assertFalse(SignedIn.post("/api/collections").contains("\"source_id\":\"105\""));
        controller.destroy();
    }

    @Test
    public void aFailedRefreshCanBePulledAgain() throws Exception {
        SignedIn.as("13800000003", "112233");
        ActivityController<MyCollectsActivity> controller = Robolectric.buildActivity(MyCollectsActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        // The account starts with no favourites, so the nodata view appears first.
        Wait.until(() -> controller.get().findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        Wait.failedPull(list, "/api/collections");
        // Added after the failed pull, so the next pull shows one row only if refreshing still
        // works.
        SignedIn.post("/api/collect", "source_id", "105");
        Wait.pullDown(list);
        Wait.until(() -> Wait.laidOut(list).getChildCount() == 1);
        // Removed again so the other test starts from an empty list.
        SignedIn.post("/api/removeCollection", "source_id", "105");
        controller.destroy();
    }
}
