/*
 * Collects a feedback form (content, phone, email, one of two feedback types and optional photos),
 * checks it when the send button is clicked and posts it as form fields. The photo grid starts
 * with one add-entry. Picking an image through AlbumDialog passes the photo list to
 * UpdatePhotoUtils and then refreshes the adapter. The send handler fills the content, phone,
 * email and question_file fields before requestData reads them, so requestData must only run after
 * that handler. The OkHttp callback passes the response text to mHandler, which parses it and
 * closes the screen when the code is 0.
 */
package com.melrivo.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.adapter.UpdatePhotoAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultSuggest;
import com.melrivo.app.model.UpdatePhoto;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.utils.UpdatePhotoUtils;
import com.melrivo.app.views.AlbumDialog;
import com.melrivo.app.views.AlbumUtils;
import com.melrivo.app.views.GridViewNoScroll;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SuggestActivity extends BaseActivity {
    EditText et_content, et_phone, et_email;
    private List<UpdatePhoto> photos = new ArrayList<>();
    CheckBox mCheckBox01, mCheckBox02;
    /**
     * Holds 1 or 2, depending on which checkbox was clicked last. It starts at 1 and is sent as a
     * string form field.
     */
    private int feedback_type = 1;
    private AlbumUtils albumUtils;
    String content, phone, email;
    /**
     * Holds the comma-joined upload paths of the chosen photos. It is rebuilt from empty on every
     * send click.
     */
    private String question_file = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        TextView tv_text = findViewById(R.id.tv_text);
        tv_text.setText(Html.fromHtml("请留下您的联系方式，以便我们能够方便了解问题以及您反馈问题结果。紧急问题可拨打<font color=\\\"#ff0000\\\">12345，</font>,获得及时帮助"));
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        mCheckBox01 = findViewById(R.id.mCheckBox01);
        mCheckBox02 = findViewById(R.id.mCheckBox02);
        // The two checkboxes act as a pair of radio buttons. Each click forces its own box on and
        // the other off, so clicking a box that is already checked leaves it checked instead of
        // toggling it.
        mCheckBox01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback_type = 1;
                mCheckBox01.setChecked(true);
                mCheckBox02.setChecked(false);
            }
        });
        mCheckBox02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedback_type = 2;
                mCheckBox01.setChecked(false);
                mCheckBox02.setChecked(true);
            }
        });
        GridViewNoScroll mGridView01 = findViewById(R.id.mGridView01);
        // Adds an add-placeholder with an empty path so the grid shows a tile to tap before any
        // photo has been chosen.
        UpdatePhoto updatePhoto = new UpdatePhoto();
        updatePhoto.setAdd(true);
        updatePhoto.setPath("");
        photos.add(updatePhoto);
        final UpdatePhotoAdapter updatePhotoAdapter = new UpdatePhotoAdapter(photos, this);
        mGridView01.setAdapter(updatePhotoAdapter);
        mGridView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Keeps the tapped entry and its position, because the album callback passes both
                // to UpdatePhotoUtils to decide how the photos list changes.
                final UpdatePhoto selectPhoto = photos.get(position);
                AlbumDialog albumDialog = new AlbumDialog(SuggestActivity.this, new AlbumDialog.AlbumListener() {
                    @Override
                    public void getPhotoUri(Uri uri) {
                        UpdatePhotoUtils.selectPhoto(photos, selectPhoto, position, uri, SuggestActivity.this);
                        updatePhotoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void getPhotoUris(List<Uri> uris) {

                    }

                    @Override
                    public void getVideoUri(Uri uri) {

                    }
                });
                albumDialog.show(Gravity.BOTTOM);
                // Cropping is turned off for feedback photos.
                albumDialog.setShouldCrop(false);
                albumUtils = albumDialog.getAlbumUtils();
            }
        });
        et_content = findViewById(R.id.et_content);
        et_phone = findViewById(R.id.et_phone);
        et_email = findViewById(R.id.et_email);
        findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is reset first so that repeated clicks do not append the same paths
                // again. Entries whose upload path is null or empty, such as the add-placeholder,
                // are skipped.
                question_file = "";
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).getUpdatePath() != null && !photos.get(i).getUpdatePath().equals("")) {
                        question_file = question_file + photos.get(i).getUpdatePath() + ",";
                    }
                }
                if (!question_file.equals("")) {
                    // Cuts the trailing comma left by the loop. For example, paths a and b build
                    // "a,b," and this line turns it into "a,b".
                    question_file = question_file.substring(0, question_file.length() - 1);
                }
                content = et_content.getText().toString().trim();
                // The checks run in the order content, phone, email. The first empty field shows
                // its prompt and returns, so no request is sent. Values are trimmed first, so
                // input made only of spaces counts as empty.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入反馈内容");
                    return;
                }
                phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                email = et_email.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.show("请输入邮箱");
                    return;
                }
                // Without a network only a toast is shown, and the filled-in form stays as it is.
                if (NetworkUtils.isNetworkAvailable(SuggestActivity.this)) {
                    requestData();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
    }

    private void requestData() {
        // The form values are the ones the click handler has just stored. The token is read from
        // shared preferences at the moment of sending.
        RequestBody requestBody = new FormBody.Builder()
                .add("content", content)
                .add("phone", phone)
                .add("img_url", question_file)
                .add("content", content)
                .add("email", email)
                .add("feedback_type", feedback_type + "")
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .build();
        Request request = new Request.Builder().url("https://api.service.example/api/feedback").post(requestBody).build();
        OkHttpClient okHttpClient = OkHttpUtils2.getInstance().getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on OkHttp's worker thread, so the body is read here and passed as a
                // message with what 1 to mHandler instead of touching views. An empty body sends
                // no message, and the screen stays open.
                final String responseUrl = response.body().string();
                L.e("URL", responseUrl);
                if (!StringUtils.isEmpty(responseUrl)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = responseUrl;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1) {
                try {
                    Gson gson = new Gson();
                    TResultSuggest result = gson.fromJson(message.obj.toString(), TResultSuggest.class);
                    // Only code 0 shows the server's msg and finishes the activity. Any other
                    // code, or a parse error (which is logged), leaves the form open for another
                    // try.
                    if (result.getCode() == 0) {
                        ToastUtils.show(result.getMsg());
                        finish();
                    }
                } catch (Exception e) {
                    L.e("URL", "反馈结果解析失败" + e.getMessage());
                }
            }
        }
    };
}
