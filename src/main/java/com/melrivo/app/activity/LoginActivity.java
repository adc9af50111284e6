/*
 * Checks the phone and password fields, then posts them as a form to the login endpoint with
 * OkHttp's async call. On a zero result code it stores the returned account fields in the
 * application's shared preferences and only then opens MainActivity. The network callback never
 * touches views. It packs the outcome into a Message for mHandler, which runs on the main thread
 * and either moves on or shows a toast.
 */
package com.melrivo.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultLogin;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs in with phone and password, keeps the account as AppStartActivity does and opens the main screen.
 */
public class LoginActivity extends BaseActivity {
    private EditText et_input_phone;
    private EditText et_input_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.transparent).init();
        et_input_phone = findViewById(R.id.et_input_phone);
        et_input_password = findViewById(R.id.et_input_password);
        // The phone number stored by the last successful login is put back in the field, so a
        // returning user only needs to type the password.
        et_input_phone.setText(JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_mobile));
        findViewById(R.id.tv_login_action).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;
            case R.id.tv_login_action:
                String mobile = et_input_phone.getText().toString().trim();
                String password = et_input_password.getText().toString().trim();
                // Checks run in the order account, password, network; the first failure shows a
                // toast and stops, so no request goes out with an empty field.
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.show("请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show("请检查网络");
                    return;
                }
                login(mobile, password);
                break;
            default:
                break;
        }
    }

    private void login(final String mobile, final String password) {
        // The form sends the phone number under the key username.
        FormBody formBody = new FormBody.Builder()
                .add("username", mobile)
                .add("password", password)
                .build();
        Request request = new Request.Builder().url("https://api.example/api/login").post(formBody).build();
        // enqueue returns at once, and the callbacks below run on OkHttp's worker thread, not the
        // main thread.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A message with what 0 and no obj makes the handler show its generic server-error
                // toast.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string; a blank body leaves result null.
                String str = response.body().string();
                // The message starts with what 0 and obj null. Only the branches below change it,
                // so a parse exception or a null result ends as the generic error.
                Message msg = new Message();
                try {
                    TResultLogin result = StringUtils.isEmpty(str) ? null : new Gson().fromJson(str, TResultLogin.class);
                    // Code 0 means success. Every account field is stored before the handler hears
                    // of it, so MainActivity can read the fields as soon as it starts.
                    if (result != null && result.getCode() == 0) {
                        TResultLogin.Data data = result.getData();
                        JlApplication app = JlApplication.getInstance();
                        app.saveSharedPreferences(JlApplication.key_user_mobile, mobile);
                        app.saveSharedPreferences(JlApplication.key_user_password, password);
                        app.saveSharedPreferences(JlApplication.key_user_name, data.getUser_name());
                        app.saveSharedPreferences(JlApplication.key_user_id, data.getUser_id());
                        app.saveSharedPreferences(JlApplication.key_user_imtoken, data.getToken());
                        app.saveSharedPreferences(JlApplication.key_class_id, data.getClass_id());
                        app.saveSharedPreferences(JlApplication.key_school_id, data.getSchool_id());
                        app.saveSharedPreferences(JlApplication.key_level_id, data.getLevel_id());
                        app.saveSharedPreferences(JlApplication.key_grade_id, data.getGrade_id());
                        msg.what = 1;
                    } else if (result != null) {
                        // A non-zero code keeps what at 0 and passes the server's message to the
                        // toast.
                        msg.obj = result.getMsg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent in every case, including after a caught exception, so the user always gets
                // either the main screen or a toast.
                mHandler.sendMessage(msg);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // finish removes the login screen, so pressing Back on the main screen does not
                // return to it.
                finish();
            } else {
                ToastUtils.show(msg.obj == null ? "服务器异常" : msg.obj.toString());
            }
        }
    };
}
