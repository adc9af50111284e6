package com.melrivo.app.views.photo;

import android.app.Activity;
import android.content.Intent;

public class ImagePickerLauncher {
    /** Opens ImageTakeActivity with the option; its result comes back to the activity under requestCode. */
    public static void selectImage(Activity activity, int requestCode, ImagePickerOption option) {
        // The option is held in the singleton, not the Intent, so the last one set before a launch
        // wins.
        ImagePicker.getInstance().setOption(option);
        activity.startActivityForResult(new Intent(activity, ImageTakeActivity.class), requestCode);
    }
}
