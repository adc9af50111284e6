/*
 * Plays the person's side of the system picker in a test. It checks that the activity's newest
 * started-for-result intent is a GET_CONTENT picker, writes a small PNG into the cache directory
 * and returns that file's Uri as an OK result to the same request.
 */
package com.melrivo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The person answers the system photo picker that the app has just opened, with a new picture. */
public final class Picker {
    private Picker() {
    }

    public static void pickPicture(Activity activity) throws IOException {
        // getNextStartedActivityForResult takes the newest pending request, so call this once for
        // each picker the app opens. The intent it returns is the one receiveResult matches below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 64×48 ARGB bitmap is enough to give a real image file. The quality of 100
            // has no effect on lossless PNG.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
