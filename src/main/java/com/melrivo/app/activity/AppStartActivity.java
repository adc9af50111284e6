/*
 * Splash screen that plays a two-second fade on the splash image and then picks the next screen
 * using the mobile and password saved in JlApplication's shared preferences. Without saved
 * credentials it opens LoginActivity. With credentials but no network it shows a toast and opens
 * MainActivity. Otherwise login() posts the credentials to the login endpoint. The OkHttp callback
 * runs off the main thread, so it stores the returned user fields and sends message 1 or 0 to
 * mHandler, which opens MainActivity or LoginActivity and finishes the splash.
 */
package com.melrivo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.melrivo.app.MainActivity;
import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultLogin;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.umcrash.UMCrash;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class AppStartActivity extends Activity {
    /**
     * Reused for whichever screen redirectTo opens directly.
     */
    private Intent intent;
    private ImageView mSplash;
    private AlphaAnimation mAlphaAnimation;
    protected ImmersionBar mImmersionBar;
    private String token;
    /**
     * Static handle returned by getInstance(); set only after the task-root check.
     */
    private static AppStartActivity instance;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        // When the launcher starts this activity inside a task that already exists, it is not the
        // root. Finishing it at once returns the user to the running task, and the return skips
        // the animation and the instance assignment.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarDarkFont(true).statusBarColor(R.color.transparent)
                .init();
        instance = this;
        mSplash = findViewById(R.id.iv_splash);
        // Fades from 0.8 to full opacity over 2000 ms. Navigation waits for onAnimationEnd, so
        // every path goes through redirectTo after the fade.
        mAlphaAnimation = new AlphaAnimation(0.8f, 1.0f);
        mAlphaAnimation.setDuration(2000);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redirectTo();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSplash.startAnimation(mAlphaAnimation);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both stored values must be non-empty to try auto-login; if either is empty, the user goes to
     * the login screen.
     */
    public void redirectTo() {
        String name = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_mobile);
        String pwd = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_password);
        if (name.equals("") || pwd.equals("")) {
            intent = new Intent(AppStartActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Without a network connection, login is skipped and the main screen opens with
            // whatever user data is already stored.
            if (NetworkUtils.isNetworkAvailable(this)) {
                login(name, pwd);
            } else {
                ToastUtils.show("请检查网络");
                intent = new Intent(AppStartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAlphaAnimation != null) {
            mAlphaAnimation.cancel();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Returns null until an AppStartActivity has passed the task-root check in onCreate.
     */
    public static AppStartActivity getInstance() {
        return instance;
    }

    /**
     * Sends username and password as a form POST through OkHttpUtils2's shared client. enqueue
     * runs both callbacks on a background thread, so navigation is handed to mHandler.
     */
    private void login(final String mobile, final String password) {
        L.e("URL", mobile);
        FormBody formBody = new FormBody.Builder()
                .add("username", mobile)
                .add("password", password)
                .build();
        Request request = new Request.Builder().url("https://api.example/api/login").post(formBody).build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                // A network failure is reported as message 0, which leads to the error toast and
                // the login screen.
                mHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    final String str = response.body().string();
                    L.e("URL", str);
                    if (!StringUtils.isEmpty(str)) {
                        TResultLogin result = new Gson().fromJson(str, TResultLogin.class);
                        // Code 0 means success. The credentials are saved again with the returned
                        // name, ids and token, so later launches and screens read the fresh
                        // values.
                        if (result.getCode() == 0) {
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_mobile, mobile);
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_password, password);
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_name, result.getData().getUser_name());
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_id, result.getData().getUser_id());
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_imtoken, result.getData().getToken());
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_class_id, result.getData().getClass_id());
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_school_id, result.getData().getSchool_id());
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_level_id, result.getData().getLevel_id());
                            JlApplication.getInstance().saveSharedPreferences(JlApplication.key_grade_id, result.getData().getGrade_id());
                            mHandler.sendEmptyMessage(1);

                        } else {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = result.getMsg();
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    UMCrash.generateCustomLog(e, "UmengException");
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Intent intent = new Intent(AppStartActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == 0) {
                ToastUtils.show("服务器异常");
                Intent intent = new Intent(AppStartActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

}
