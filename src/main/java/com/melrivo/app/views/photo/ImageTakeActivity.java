package com.melrivo.app.views.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.melrivo.app.views.PhotoUtils;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Takes a photo with the camera, or picks an image or video from the album, as ImagePicker's option says, and
 * finishes with the item as a list of GLImage under extra_result_items.
 */
public class ImageTakeActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity stops here, so restoring it never opens a second camera or album on
        // top of the first.
        if (savedInstanceState != null) {
            return;
        }
        Function3<Uri, Boolean, String, Unit> done = new Function3<Uri, Boolean, String, Unit>() {
            @Override
            public Unit invoke(Uri uri, Boolean ok, String reason) {
                // A null uri means nothing was taken or picked; no result is set, so the caller
                // sees RESULT_CANCELED. Either way the activity finishes.
                if (uri != null) {
                    ArrayList<GLImage> images = new ArrayList<>();
                    images.add(new GLImage(PhotoUtils.toFile(uri, ImageTakeActivity.this).getPath()));
                    setResult(RESULT_OK, new Intent().putExtra("extra_result_items", images));
                }
                finish();
                return null;
            }
        };
        ImagePickerOption option = ImagePicker.getInstance().getOption();
        // Video takes precedence over showCamera; with neither set, the album picker opens.
        if (option.isVideo()) {
            PhotoUtils.selectVideo(this, done);
        } else if (option.isShowCamera()) {
            PhotoUtils.camera(this, done);
        } else {
            PhotoUtils.select(this, done);
        }
    }
}
