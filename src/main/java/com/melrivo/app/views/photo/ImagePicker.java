/*
 * A process-wide holder: the option starts as the shared default, stays until replaced, and only
 * this package can read it back.
 */
package com.melrivo.app.views.photo;

/** Holds the option that the next ImageTakeActivity follows. */
public class ImagePicker {
    private static final ImagePicker instance = new ImagePicker();
    private ImagePickerOption option = DefaultImagePickerOption.getInstance();

    public static ImagePicker getInstance() {
        return instance;
    }

    public void setOption(ImagePickerOption option) {
        this.option = option;
    }

    ImagePickerOption getOption() {
        return option;
    }
}
