/*
 * Starts the image picker screens and turns their results into File and Uri callbacks. takePhoto
 * and selectImageFromAlbum fill an ImagePickerOption with the crop flag, focus box size and
 * address flag, then start an activity under REQ_TAKE_PHOTO or REQ_SELECT_PHOTO. The host activity
 * must pass its onActivityResult arguments to attachToActivityForResult, which reads the chosen
 * GLImage list and calls onFinish for one image or OnFinish for several. getPhoto goes through
 * PhotoUtils instead and answers through onFinish directly.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import com.melrivo.app.utils.L;
import com.melrivo.app.views.photo.DefaultImagePickerOption;
import com.melrivo.app.views.photo.GLImage;
import com.melrivo.app.views.photo.ImagePicker;
import com.melrivo.app.views.photo.ImagePickerLauncher;
import com.melrivo.app.views.photo.ImagePickerOption;
import com.melrivo.app.views.photo.ImageTakeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class AlbumUtils {

    /**
     * REQ_SELECT_PHOTO has the same value, 10002, as AlbumDialog's permission request code. The
     * two arrive through separate callbacks, activity results and permission results.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;
    /**
     * Starts at the external storage root. The constructors that take a listener replace it with a
     * path under Android/data/<package>/, and AlbumDialog overwrites it before each capture.
     */
    private String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg";
    private Activity mActivity;
    /**
     * A placeholder: every constructor replaces it with the package name plus ".fileprovider",
     * e.g. "com.example.app.fileprovider".
     */
    private String AUTHORITIES = "packageName.fileprovider";
    private String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".apk";
    PhotoSelectListener mListener;
    private boolean mShouldCrop = true;

    private File mInputFile;
    private Uri mOutputUri = null;
    private File mOutputFile = null;
    /**
     * Crop aspect ratio and output size, 1:1 and 800 x 480 by default; only the six-argument
     * constructor changes them.
     */
    private int mAspectX = 1;
    private int mAspectY = 1;
    private int mOutputX = 800;
    private int mOutputY = 480;
    private boolean address = false;

    public AlbumUtils(Activity activity) {
        mActivity = activity;
        AUTHORITIES = activity.getPackageName() + ".fileprovider";
    }

    public AlbumUtils(Activity activity, PhotoSelectListener listener, boolean ShouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = ShouldCrop;
        AUTHORITIES = activity.getPackageName() + ".fileprovider";
        this.imgPath = generateImgePath();

    }

    public AlbumUtils(Activity activity, PhotoSelectListener listener, boolean ShouldCrop, boolean address) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = ShouldCrop;
        this.address = address;

        AUTHORITIES = activity.getPackageName() + ".fileprovider";
        this.imgPath = generateImgePath();

    }

    /**
     * Delegates to the three-argument constructor with crop on, so the listener, authority and
     * image path are set before the crop geometry.
     */
    public AlbumUtils(Activity activity, PhotoSelectListener listener, int aspectX, int aspectY, int outputX, int outputY) {
        this(activity, listener, true);
        mAspectX = aspectX;
        mAspectY = aspectY;
        mOutputX = outputX;
        mOutputY = outputY;
    }

    public void setAuthorities(String authorities) {
        this.AUTHORITIES = authorities;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Ignores any result other than RESULT_OK, so a cancelled picker sends no callback; request
     * codes other than the two picker codes are ignored as well.
     */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_TAKE_PHOTO:
                    responseImageFile(data);
                    break;
                case REQ_SELECT_PHOTO:
                    responseImageFile(data);
                    break;
            }
        }
    }

    /**
     * 接收图片文件
     */
    private void responseImageFile(Intent intent) {
        if (intent == null) {
            return;
        }
        // The picker returns its choices as a serialized list under "extra_result_items"; a
        // missing or empty list stops here without any callback.
        List<GLImage> images = (ArrayList<GLImage>) intent.getSerializableExtra("extra_result_items");
        if (images == null || images.isEmpty()) {
            return;
        }
        if (images.size() > 1) {
            List<Uri> lists = new ArrayList<>();

            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i).getPath();
                mOutputFile = new File(path); //照片存放路径
                mOutputUri = Uri.fromFile(mOutputFile);
                lists.add(mOutputUri);
            }
            if (mListener != null)
                mListener.OnFinish(lists);

        } else {
            // A single image goes to the single-result callback with both its File and its Uri.
            String path = images.get(0).getPath();
            mOutputFile = new File(path); //照片存放路径
            mOutputUri = Uri.fromFile(mOutputFile);
            if (mListener != null)
                mListener.onFinish(mOutputFile, mOutputUri);
        }
    }

    /**
     * 拍照
     */
    public void takePhoto(boolean ShouldCrop) {

        // Multi-select is off with a maximum of one. The intent below carries no extras; the
        // option is installed on ImagePicker.getInstance() just before launch.
        ImagePickerOption option = DefaultImagePickerOption.getInstance();
        option.setPickType(ImagePickerOption.PickType.Image) // 设置选取模式(Video 视频 , Image 图片)
                .setShowCamera(true) // 是否显示拍摄按钮
                .setMultiMode(false) // 是否为多选模式(true 多选 / false 单选)
                .setSelectMax(1) // 多选数量
                .setCrop(ShouldCrop) // 单选模式(true 裁剪 / false 不裁剪)
                .setSaveRectangle(true) // 是否保存长方形(这个属性只有在单选并且开启裁剪才有效)
                .setFocusWidth(focuswidth) // 设置焦点框宽度(这个属性只有在单选并且开启裁剪才有效)
                .setFocusHeight(focusHight) // 设置焦点框高度(这个属性只有在单选并且开启裁剪才有效)
                .setAddress(address);
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setOption(option);
        Intent intent = new Intent(mActivity, ImageTakeActivity.class);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);

    }

    /**
     * Focus box size for cropping, 720 x 720 unless changed by the setters; AlbumDialog sets both
     * to the screen width.
     */
    int focuswidth = 720;
    int focusHight = 720;

    /**
     * 从相册选择图片
     */
    public void selectImageFromAlbum(boolean isMulitMode, int selectMaxNum, boolean ShouldCrop) {

        // Unlike takePhoto, this hides the camera button and makes saveRectangle follow the crop
        // flag. The focus size is applied after the chain.
        ImagePickerOption option = DefaultImagePickerOption.getInstance().setCrop(ShouldCrop);

        option.setPickType(ImagePickerOption.PickType.Image) // 设置选取模式(Video 视频 , Image 图片)
                .setMultiMode(isMulitMode) // 是否为多选模式(true 多选 / false 单选)
                .setSelectMax(selectMaxNum) // 多选数量
                .setShowCamera(false) // 是否显示拍摄按钮
                .setSaveRectangle(ShouldCrop) // 是否保存长方形(这个属性只有在单选并且开启裁剪才有效)
                .setAddress(address);
        option.setFocusWidth(focuswidth);
        option.setFocusHeight(focusHight);


        // Launched under REQ_SELECT_PHOTO, the code that attachToActivityForResult handles.
        ImagePickerLauncher.selectImage(mActivity, REQ_SELECT_PHOTO, option);
    }


    /*
    * 隐式选照片
    * */
    public void getPhoto(FragmentActivity mActivity) {
        // This callback sends the chosen photo's file and uri; a cancelled pick (null uri) sends
        // nothing.
        PhotoUtils.select(mActivity, new Function3<Uri, Boolean, String, Unit>() {

            @Override
            public Unit invoke(Uri uri, Boolean aBoolean, String s) {
                L.e("URL", aBoolean + s + "  " + uri);
                // Here mActivity is the method parameter, which hides the field, so toFile uses
                // the activity passed in.
                if (mListener != null && uri != null)
                    mListener.onFinish(PhotoUtils.INSTANCE.toFile(uri, mActivity), uri);
                return null;
            }

        });

    }

    public void setFocusWidth(int focuswidth) {
        this.focuswidth = focuswidth;
    }

    public void setFocusHight(int focuswHight) {
        this.focusHight = focuswHight;
    }

    /**
     * 生成图片路径
     */
    private String generateImgePath() {
        // getExternalStoragePath already ends with a separator, so the result holds a double
        // slash, e.g. "<root>/Android/data/<package>//1234.jpg" at millis 1234.
        return getExternalStoragePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg";
    }

    /**
     * 生成apk路径
     */
    private String generateApkPath() {
        return getExternalStoragePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".apk";
    }

    /**
     * 获取存储路径，例如 sd/Android/data/$package_name/
     */
    private String getExternalStoragePath() {
        // Builds the path of the app's folder under the shared storage root from the package name;
        // it does not create the folder.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android/data/" + mActivity.getPackageName() + File.separator;
        return path;
    }

    /**
     * The single and multiple callbacks differ only in the capital O and their parameter types.
     */
    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);

        void OnFinish(List<Uri> outputUri);
    }
}
