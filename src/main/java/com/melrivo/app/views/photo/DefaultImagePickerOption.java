package com.melrivo.app.views.photo;

/** The one option every launch shares, so a setting stays until it is set again. */
public class DefaultImagePickerOption extends ImagePickerOption {
    /**
     * Settings made on this shared option carry over to every later launch that uses it.
     */
    private static final DefaultImagePickerOption instance = new DefaultImagePickerOption();

    public static ImagePickerOption getInstance() {
        return instance;
    }
}
