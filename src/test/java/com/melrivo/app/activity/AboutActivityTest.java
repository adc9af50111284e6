/*
 * Tests the about screen's update check. With the default installed version code, the version
 * label reads 有新版本 and tapping the row shows a dialog with the new version's title and notes. With
 * version code 2, the tap only toasts that the app is current, and no dialog appears.
 */
package com.melrivo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void aNewerVersionIsReportedAndOffered() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.tv_version);
        // The label changes only after the check's reply is posted to the main looper, which
        // Wait.until keeps idling.
        Wait.until(() -> version.getText().toString().equals("有新版本"));
        activity.findViewById(R.id.rl_about_01).performClick();
        // The dialog is built from a second reply that follows the tap, so its appearance is also
        // waited for.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 名师导学新增按知识点筛选\n2. 修复了已知问题", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void theSameVersionHasNoUpdate() throws Exception {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // This changes the package manager's mutable info, so it has to happen before
        // buildActivity for the check to read the raised code.
        installed.versionCode = 2; // the stand-in's newest
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        activity.findViewById(R.id.rl_about_01).performClick();
        Wait.until(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已是最新版本", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // Robolectric clears its shadows between tests, so null here means no alert dialog was
        // shown in this test.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
