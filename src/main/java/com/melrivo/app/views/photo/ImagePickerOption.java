package com.melrivo.app.views.photo;

/**
 * What ImageTakeActivity is asked for: a photo from the camera, or an image or a video from the album. It offers
 * no cropping and one item at a time, so the other settings are taken and have no effect.
 */
public class ImagePickerOption {
    public enum PickType {
        Image, Video
    }

    /**
     * By default this picks an image, without the camera.
     */
    private PickType pickType = PickType.Image;
    private boolean showCamera;

    public ImagePickerOption setPickType(PickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public ImagePickerOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * Kept so callers can chain it; the value is dropped.
     */
    public ImagePickerOption setMultiMode(boolean multiMode) {
        return this;
    }

    public ImagePickerOption setSelectMax(int selectMax) {
        return this;
    }

    public ImagePickerOption setCrop(boolean crop) {
        return this;
    }

    public ImagePickerOption setSaveRectangle(boolean saveRectangle) {
        return this;
    }

    public ImagePickerOption setFocusWidth(int focusWidth) {
        return this;
    }

    public ImagePickerOption setFocusHeight(int focusHeight) {
        return this;
    }

    public ImagePickerOption setAddress(boolean address) {
        return this;
    }

    /**
     * Package-private; ImageTakeActivity reads these two.
     */
    boolean isShowCamera() {
        return showCamera;
    }

    boolean isVideo() {
        return pickType == PickType.Video;
    }
}
