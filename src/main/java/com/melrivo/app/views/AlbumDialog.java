package com.melrivo.app.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.melrivo.app.R;
import com.melrivo.app.utils.DeviceUtils;
import com.melrivo.app.utils.FileManager;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.PermissionUtils;
import com.melrivo.app.utils.ToastUtils;

import io.agora.rtm.internal.AgoraSysUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;

import org.apache.commons.io.IOUtils;

/**
 * 拍照、相册、取消
 */
public class AlbumDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives photo, multi-photo and video results, both from the PhotoUtils callbacks in onClick
     * and from albumUtils.
     */
    private AlbumListener mListener;

    private TextView tv_take_photo;
    private TextView tv_select_album;
    private TextView tv_cancel;
    /**
     * Handed to AlbumUtils in onCreate, which passes it on to the picker option's setAddress. Only
     * the four-argument constructor sets it.
     */
    private boolean address = false;
    boolean isMulitMode = false;

    /**
     * Created in onCreate, so it is null before the first show(). It gets crop turned on and a
     * square focus box as wide as the screen.
     */
    public AlbumUtils albumUtils;
    private boolean ShouldCrop = false;
    int selectMaxNum = 1;

    /**
     * Plain constructor, leaving the crop flag and address false. setCanceledOnTouchOutside(true)
     * lets a tap outside the sheet dismiss it.
     */
    public AlbumDialog(Activity mActivity, AlbumListener mListener) {
        super(mActivity, R.style.ShareDialog);
        setCanceledOnTouchOutside(true);
        this.mActivity = mActivity;
        this.mListener = mListener;
    }

    public AlbumDialog(Activity mActivity, AlbumListener mListener, boolean ShouldCrop) {
        super(mActivity, R.style.ShareDialog);
        setCanceledOnTouchOutside(true);
        this.mActivity = mActivity;
        this.mListener = mListener;
        this.ShouldCrop = ShouldCrop;

    }

    /**
     * The only constructor that sets address. The value must be in place before show(), because
     * onCreate reads it when it builds albumUtils.
     */
    public AlbumDialog(Activity mActivity, AlbumListener mListener, boolean ShouldCrop, boolean address) {
        super(mActivity, R.style.ShareDialog);
        setCanceledOnTouchOutside(true);
        this.mActivity = mActivity;
        this.mListener = mListener;
        this.ShouldCrop = ShouldCrop;
        this.address = address;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.dialog_album);

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_take_photo = findViewById(R.id.tv_take_photo);
        tv_take_photo.setOnClickListener(this);
        tv_select_album = findViewById(R.id.tv_select_photo);
        tv_select_album.setOnClickListener(this);
        // resize runs after setContentView; Window.setLayout makes the sheet span the full screen
        // width with a height that wraps its content.
        resize();
        // The true passed here is AlbumUtils' own crop flag; it does not come from this dialog's
        // ShouldCrop field.
        albumUtils = new AlbumUtils(mActivity, new AlbumUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                mListener.getPhotoUri(outputUri);
            }

            @Override
            public void OnFinish(List<Uri> lists) {
                L.e("URL", lists.size() + "  OnFinish 多张图片返回");
                mListener.getPhotoUris(lists);
            }
        }, true, address);
        // Width and height both take the screen width, so the crop focus box is square, e.g. 1080
        // x 1080 on a screen 1080 pixels wide.
        albumUtils.setFocusWidth(DeviceUtils.getScreenWidth(mActivity));
        albumUtils.setFocusHight(DeviceUtils.getScreenWidth(mActivity));
        findViewById(R.id.tv_luxiang).setOnClickListener(this);
        findViewById(R.id.tv_select_video).setOnClickListener(this);
        // The video picker starts hidden; setVideo(true) or MoifyVideoTitle make it visible.
        findViewById(R.id.tv_select_video).setVisibility(View.GONE);
    }

    /**
     * Swaps between the two photo buttons and the two video buttons. It looks the views up on the
     * dialog, so it must be called after show() has run onCreate.
     */
    public void setVideo(boolean isVideo) {
        if (isVideo) {
            findViewById(R.id.tv_select_video).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_select_photo).setVisibility(View.GONE);
            findViewById(R.id.tv_take_photo).setVisibility(View.GONE);
            findViewById(R.id.tv_luxiang).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_luxiang).setVisibility(View.GONE);
            findViewById(R.id.tv_select_video).setVisibility(View.GONE);
            findViewById(R.id.tv_select_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_take_photo).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Relabels the photo buttons for replacing an existing photo. It needs the views wired in
     * onCreate, so call it after show().
     */
    public void MoifyPhotoTitle() {
        tv_select_album.setText("替换照片");
        tv_take_photo.setText("重新拍摄");
    }
    /**
     * Shows only the video picker, relabelled for replacement; unlike setVideo, it leaves the
     * visibility of tv_luxiang unchanged.
     */
    public void MoifyVideoTitle() {
        ((TextView) findViewById(R.id.tv_select_video)).setText("替换视频");
        findViewById(R.id.tv_select_video).setVisibility(View.VISIBLE);
       findViewById(R.id.tv_select_photo).setVisibility(View.GONE);
        findViewById(R.id.tv_take_photo).setVisibility(View.GONE);
    }

    private Activity mActivity;

    public AlbumUtils getAlbumUtils() {
        return albumUtils;
    }

    public void setAlbumUtils(AlbumUtils albumUtils) {
        this.albumUtils = albumUtils;
    }

    public void resize() {
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sets the window gravity before showing, e.g. Gravity.BOTTOM pins the sheet to the bottom of
     * the screen.
     */
    public void show(int gravity) {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(gravity);
        show();
    }

    public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 666;

    @Override
    public void onClick(View v) {
        // Each media branch follows the same pattern: check permissions, start PhotoUtils with a
        // callback, then call dismiss() at once without waiting for the result. The callbacks use
        // only mActivity and mListener, not the dialog's views.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_luxiang:


                // Recording needs camera and storage permissions. Without them the user gets a
                // toast and a request under code 10002. A refusal of that code opens showDialog's
                // settings prompt.
                if (PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
                    // The cast requires the dialog to be built with a FragmentActivity; with a
                    // plain Activity it throws ClassCastException here.
                    PhotoUtils.selectCamerVideo((FragmentActivity) mActivity, new Function3<Uri, Boolean, String, Unit>() {

                        @Override
                        public Unit invoke(Uri uri, Boolean aBoolean, String s) {
                            if (uri != null) {
                                File uriToFileApiQ = PhotoUtils.toFile(uri,mActivity);
                                String fileName = uriToFileApiQ.getPath();
                                L.e("URL", aBoolean + "         " + fileName);
                                mListener.getVideoUri(Uri.fromFile(new File(fileName)));
                            }
                            return null;
                        }

                    });
                    dismiss();
                } else {
                    ToastUtils.show("请到设置页面开启相机权限");
                    PermissionGen.needPermission(mActivity, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                }
			
                break;
            case R.id.tv_select_photo:
                // Picking from the gallery checks only the storage permissions, not the camera.
                if (PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    PhotoUtils.select((FragmentActivity) mActivity, new Function3<Uri, Boolean, String, Unit>() {

                        @Override
                        public Unit invoke(Uri uri, Boolean aBoolean, String s) {
                            if (uri != null) {
                                File uriToFileApiQ = PhotoUtils.toFile(uri,mActivity);
                                String fileName = uriToFileApiQ.getPath();
                                mListener.getPhotoUri(Uri.fromFile(new File(fileName)));
                            }
                            return null;
                        }

                    });
                    dismiss();
                } else {
                    ToastUtils.show("请到设置页面开启相机权限");
                    // Uses the same request code as the other branches, so any refusal opens the
                    // same settings prompt in showDialog.
                    PermissionGen.needPermission(mActivity, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }

                break;

            case R.id.tv_select_video:
                // Same flow as picking a photo, but the result goes to getVideoUri.
                if (PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    PhotoUtils.selectVideo((FragmentActivity) mActivity, new Function3<Uri, Boolean, String, Unit>() {

                        @Override
                        public Unit invoke(Uri uri, Boolean aBoolean, String s) {
                            if (uri != null) {
                                File uriToFileApiQ = PhotoUtils.toFile(uri,mActivity);
                                String fileName = uriToFileApiQ.getPath();
                                L.e("URL", aBoolean + "         " + fileName);

                                mListener.getVideoUri(Uri.fromFile(new File(fileName)));
                            }
                            return null;
                        }

                    });
                    dismiss();
                } else {
                    ToastUtils.show("请到设置页面开启相机权限");
                    PermissionGen.needPermission(mActivity, 10002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }

                break;
            case R.id.tv_take_photo:

                // Gives albumUtils a new timestamped .jpg path at the external storage root on
                // every tap, before and regardless of the permission check.
                albumUtils.setImgPath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + String.valueOf(System.currentTimeMillis()) + ".jpg");
                if (PermissionUtils.isGranted(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
                    // If PhotoUtils.camera throws, the exception is dropped and dismiss() is
                    // skipped, so the sheet stays open.
                    try {
                        PhotoUtils.camera((FragmentActivity)mActivity, new Function3<Uri, Boolean, String, Unit>() {

                            @Override
                            public Unit invoke(Uri uri, Boolean aBoolean, String s) {
                                if (uri != null) {
                                    File uriToFileApiQ = PhotoUtils.toFile(uri,mActivity);

                                    String filePath = uriToFileApiQ.getPath();
                                    mListener.getPhotoUri(Uri.fromFile(new File(filePath)));
                                }
                                return null;
                            }

                        });
                        dismiss();
                    } catch (Exception e) {

                    }

                } else {
                    ToastUtils.show("请到设置页面开启相机权限");
                    // The builder form of the same PermissionGen request the other branches make:
                    // code 10002 with the storage and camera permissions.
                    PermissionGen.with(mActivity).addRequestCode(10002).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).request();
                }

                break;
        }
    }



    /**
     * Copies the stream in 8 KB chunks into a file named fileName under AgoraSysUtils' cache dir,
     * deleting any old file of that name first. With a null stream nothing is written and null is
     * returned. The input stream is left open for the caller to close.
     */
    private static File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException {
        File targetFile = null;
        if (inputStream != null) {
            int read;
            byte[] buffer = new byte[8 * 1024];
            targetFile = new File(AgoraSysUtils.getCacheDir(context), fileName);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            OutputStream outputStream = new FileOutputStream(targetFile);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return targetFile;
    }

    /**
     * api 29 (Android 10)版本以上，使用沙盒存储机制来进行适配
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        // Returns null for a null uri, on Android 9 and below, for schemes other than file and
        // content, and when the copy fails. A file uri maps straight to its path; a content uri is
        // copied into the app's cache dir.
        File file = null;
        if (uri == null) {
            return file;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {                  //android10以上转换
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                file = new File(uri.getPath());
            } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                //把文件复制到沙盒目录
                ContentResolver contentResolver = context.getContentResolver();
                // The two numbers are added as longs before any text joins them. For example,
                // millis 5000 plus round((0.5 + 1) * 1000) = 1500 gives 6500, then "." and the
                // extension mapped from the content type, e.g. "6500.jpg" for image/jpeg. The
                // random part adds 1000 to 2000, which makes it less likely that two copies made
                // in the same millisecond share a name.
                String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000) + "."
                        + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
                try {
                    InputStream is = contentResolver.openInputStream(uri);
                    File file1 = new File(context.getCacheDir().getAbsolutePath(), displayName);
                    FileOutputStream fos = new FileOutputStream(file1);
                    IOUtils.copy(is, fos);
                    file = file1;
                    // file is assigned before the streams are closed, so a close that throws still
                    // leaves the copied file as the return value.
                    fos.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Reads the MediaStore DATA column for the uri and takes the first row's value as the path.
     * When the query returns no cursor, it falls back to uri.getPath().
     */
    private File uri2File(Uri uri) {
        String img_path;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }

    /**
     * Starts the system image capture with request code 1, writing to a .png file from
     * FileManager. Up to Android 6.0 the raw file uri is passed; later versions pass a
     * FileProvider content uri, whose authority must match a provider declared in the manifest.
     */
    private void openCamera() throws IOException {
        Intent getImageByCamera = new Intent();
        getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = FileManager.createFileIfNeed("filepath" + ".png");

        Uri photoURI;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            photoURI = Uri.fromFile(file);
        } else {
            photoURI = FileProvider.getUriForFile(mActivity, "link" + ".android" + ".file" + ".provider", file);
        }
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        mActivity.startActivityForResult(getImageByCamera, 1);
    }

    /**
     * Carries results from this dialog and from albumUtils: one photo, several photos (only from
     * albumUtils' multi-select result), or a video.
     */
    public interface AlbumListener {
        void getPhotoUri(Uri uri);

        void getPhotoUris(List<Uri> uris);

        void getVideoUri(Uri uri);
    }

    public void setMulitMode(boolean MulitMode) {
        isMulitMode = MulitMode;
    }

    public void setShouldCrop(boolean shouldCrop) {
        ShouldCrop = shouldCrop;
    }

    public void setSelectMaxNum(int selectMaxNum) {
        this.selectMaxNum = selectMaxNum;
    }

    /**
     * PermissionGen calls this when request 10002 is refused. The host activity has to forward
     * permission results for this annotation to fire.
     */
    @PermissionFail(requestCode = 10002)
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("权限申请");
        builder.setMessage("在设置-应用-星咖优选-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能");

        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's page in the system settings, where the user can grant the
                // permissions by hand; the "package:" uri picks the app.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//记得加上这句。
                mActivity.startActivity(intent);
            }
        });

        // The negative button only closes the alert; no permission is requested again.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }
}
