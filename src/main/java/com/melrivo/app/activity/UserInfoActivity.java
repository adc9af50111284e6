/*
 * Loads the user's profile with the stored token and fills the views from it. The values to be
 * saved are kept in the fields avatar_url, sex, level_id, grade_id and class_name. showAvatar,
 * showSex and showBanji each update both a view and its field. They do this whether the value
 * comes from the server, the album picker, a sex button or the class dialog. save reads the
 * nickname straight from the field, sends it together with those stored values, and closes the
 * screen on a zero result code.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultMode;
import com.melrivo.app.model.TResultUserInfo;
import com.melrivo.app.model.UpLoadImageBean;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.utils.UploadImageUtils;
import com.melrivo.app.views.AlbumDialog;
import com.melrivo.app.views.BanjiDialog;
import com.melrivo.app.views.Titlebar;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * The student's profile: avatar, nickname, sex and class, saved together through saveUserInfo. The class is
 * chosen (and saved at once) in BanjiDialog; the phone number row leads to ModifyPhoneActivity.
 */
public class UserInfoActivity extends BaseActivity {
    /**
     * Indexed by level_id minus one, so level 1 picks the first entry.
     */
    private static final String[] LEVELS = {"小学", "初中", "高中"};
    /**
     * One list for all levels, indexed by grade_id minus one; for example, grade 7 picks the
     * seventh entry.
     */
    private static final String[] GRADES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三",
            "高一", "高二", "高三"};
    /**
     * Start empty, so a save made before the profile loads sends empty strings rather than null.
     */
    private String avatar_url = "", sex = "";
    /**
     * Zero until loaded or chosen; showBanji treats a zero level or grade as not set.
     */
    private int level_id, grade_id, class_name;
    private ImageView iv_user_icon;
    private EditText et_nick_name;
    private TextView tv_banji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        ((Titlebar) findViewById(R.id.mTitleBar)).setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        iv_user_icon = findViewById(R.id.iv_user_icon);
        et_nick_name = findViewById(R.id.et_nick_name);
        tv_banji = findViewById(R.id.tv_banji);
        ((TextView) findViewById(R.id.tv_mobile)).setText(
                JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_mobile));
        // All six views send their clicks to onClick.
        for (int id : new int[]{R.id.iv_user_icon, R.id.tv_sex_nan, R.id.tv_sex_nv, R.id.tv_banji, R.id.tv_mobile, R.id.tv_save}) {
            findViewById(id).setOnClickListener(this);
        }
        // The profile is fetched each time the screen is created; until it arrives, the fields
        // keep their defaults.
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_icon:
                AlbumDialog albumDialog = new AlbumDialog(this, new AlbumDialog.AlbumListener() {
                    @Override
                    public void getPhotoUri(Uri uri) {
                        uploadAvatar(uri);
                    }

                    @Override
                    public void getPhotoUris(List<Uri> uris) {
                    }

                    @Override
                    public void getVideoUri(Uri uri) {
                    }
                });
                albumDialog.show(Gravity.BOTTOM);
                break;
            case R.id.tv_sex_nan:
                showSex("男");
                break;
            case R.id.tv_sex_nv:
                showSex("女");
                break;
            case R.id.tv_banji:
                new BanjiDialog(this, new BanjiDialog.AlbumListener() {
                    @Override
                    public void getSelect(String url, String name, int level, int grade, int className) {
                        // Only the level, grade and class number are used here; the url and name
                        // from the dialog are not.
                        showBanji(level, grade, className);
                    }
                }).show(Gravity.BOTTOM);
                break;
            case R.id.tv_mobile:
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    /**
     * Read from preferences on each call, so it always gives the token saved by the latest login.
     */
    private String token() {
        return JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
    }

    private void getUserInfo() {
        OkHttpUtils2.get().url("https://eapp.example/api/getUserInfo").addParams("token", token()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultUserInfo result = new Gson().fromJson(response, TResultUserInfo.class);
                        // A non-zero code leaves the screen as it was and shows no message.
                        if (result.getCode() == 0) {
                            showAvatar(result.getData().getAvatar_url());
                            et_nick_name.setText(result.getData().getNick_name());
                            showSex(result.getData().getSex());
                            showBanji(result.getData().getLevel_id(), result.getData().getGrade_id(), result.getData().getClass_name());
                        }
                    }
                });
    }

    private void showAvatar(String url) {
        avatar_url = url;
        // A missing or failed image falls back to the default avatar drawable. It is cropped to a
        // circle just like a loaded image.
        Glide.with(this).load(url).error(R.drawable.touxiang).circleCrop().into(iv_user_icon);
    }

    private void showSex(String value) {
        sex = value;
        // The first button is selected only for 男 and the second only for 女; any other value, such
        // as an empty string, leaves both unselected.
        findViewById(R.id.tv_sex_nan).setSelected("男".equals(value));
        findViewById(R.id.tv_sex_nv).setSelected("女".equals(value));
    }

    private void showBanji(int level, int grade, int className) {
        level_id = level;
        grade_id = grade;
        class_name = className;
        // For example, level 2, grade 8 and class 3 give the second LEVELS entry, the eighth
        // GRADES entry and 3班. A zero level or grade shows 未设置 instead.
        tv_banji.setText(level > 0 && grade > 0 ? LEVELS[level - 1] + " " + GRADES[grade - 1] + " " + className + "班" : "未设置");
    }

    /** The picked photo goes to the upload server; its address becomes the avatar once it is there. */
    private void uploadAvatar(Uri uri) {
        new UploadImageUtils(this, uri, new UploadImageUtils.UploadImageListener() {
            @Override
            public void getImageBean(final UpLoadImageBean bean) {
                // runOnUiThread runs the update at once when already on the main thread and
                // otherwise posts it there, so the ImageView is only touched from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAvatar(bean.getUrl());
                    }
                });
            }
        });
    }

    private void save() {
        String nick_name = et_nick_name.getText().toString().trim();
        // The nickname is the only field checked. The others are sent as they are, with the
        // numbers turned into strings by appending an empty string.
        if (nick_name.isEmpty()) {
            ToastUtils.show("请输入昵称");
            return;
        }
        OkHttpUtils2.post().url("https://eapp.example/api/saveUserInfo").addParams("avatar_url", avatar_url)
                .addParams("nick_name", nick_name).addParams("sex", sex).addParams("level_id", level_id + "")
                .addParams("grade_id", grade_id + "").addParams("class_name", class_name + "").addParams("token", token())
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultMode result = new Gson().fromJson(response, TResultMode.class);
                        // The server's message is shown on both success and failure; only code 0
                        // closes the screen.
                        ToastUtils.show(result.getMsg());
                        if (result.getCode() == 0) {
                            finish();
                        }
                    }
                });
    }
}
