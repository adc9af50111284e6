/*
 * Shows the signed-in user's profile screen: name, avatar, the tv_youzhibo view driven by the
 * "Zhibo" preference, the image cache size, and entries that open other activities. Every onStart
 * refetches user info through OkHttp and rereads that preference. The reply reaches mHandler,
 * which loads the avatar with Glide and replaces the name taken from preferences. The fragment
 * stays registered with EventBus from onCreate to onDestroy so that status events can refresh the
 * view. Two confirmation dialogs handle sign-out, which wipes stored preferences except the mobile
 * number and opens the login screen, and cache clearing, which refreshes the shown size.
 */
package com.melrivo.app.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melrivo.app.R;
import com.melrivo.app.activity.AboutActivity;
import com.melrivo.app.activity.LoginActivity;
import com.melrivo.app.activity.MyAnswerActivity;
import com.melrivo.app.activity.MyCollectsActivity;
import com.melrivo.app.activity.SuggestActivity;
import com.melrivo.app.activity.UserInfoActivity;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultUserInfo;
import com.melrivo.app.utils.GlideCacheUtil;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.CommonDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragment {

    ImageView iv_user_icon;
    TextView tv_name, tv_youzhibo, tv_cache_size;
    private TextView tv_lanya_title, tv_mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens in onCreate rather than with the view, so MainUi events arrive for
        // the whole life of the fragment. onDestroy unregisters it; without that, EventBus would
        // keep holding this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_my);

        tv_youzhibo = getViewById(R.id.tv_youzhibo);
        tv_name = getViewById(R.id.tv_name);

        // The stored name shows at once and is replaced by the server's nick name when requestData
        // succeeds.
        tv_name.setText(JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_name));
        getViewById(R.id.tv_exit_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog();
            }
        });

        //个人信息
        getViewById(R.id.rl_userinfo).setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

        //我的作答
        getViewById(R.id.tv_my_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyAnswerActivity.class);
                startActivity(intent);
            }
        });
        //我的收藏
        getViewById(R.id.tv_my_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCollectsActivity.class);
                startActivity(intent);
            }
        });
        //意见反馈
        getViewById(R.id.rl_suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SuggestActivity.class);
                startActivity(intent);
            }
        });
        //关于我们
        getViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        //清除缓存
        getViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearDialog();


            }
        });
        tv_cache_size = getViewById(R.id.tv_cache_size);
        // The size is read once when the view is built, and again only after clearing in
        // ClearDialog.
        tv_cache_size.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
        //个人头像
        iv_user_icon = getViewById(R.id.iv_user_icon);
        iv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so coming back from any activity opened here refetches the
        // profile and rereads the flag.
        requestData();
        showZhiboStatus();

    }

    private void showZhiboStatus() {
        // Only a stored value of exactly 1 shows the view; every other value hides it.
        if (JlApplication.getInstance().getIntSharedPreferences("Zhibo") == 1) {
            tv_youzhibo.setVisibility(View.VISIBLE);
        } else {
            tv_youzhibo.setVisibility(View.GONE);
        }
    }

    private void requestData() {
        String Url = "https://edu-service.example/api/getUserInfo";
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        // Only the stored token goes in the query, joined as it stands.
        String params = "?token=" + token;

        //创建Request对象
        Request request = new Request.Builder()
                .url(Url + params)
                .get()
                .build();

        //将Request对象封装为call对象
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // A failed call is only logged and sends no message, so the screen keeps the
                // stored name and the current avatar.
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String bodyString = response.body().string();

                L.e("URL", bodyString);
                if (!StringUtils.isEmpty(bodyString)) {
                    // This callback runs on an OkHttp worker thread, so the body is passed to
                    // mHandler as message 1 instead of updating views here.
                    Message msg_success = new Message();
                    msg_success.what = 1;
                    msg_success.obj = bodyString;
                    mHandler.sendMessage(msg_success);

                }
            }
        });
    }

    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any failure while parsing or binding, such as a null data field, is swallowed by the
            // empty catch, and the screen keeps what it showed.
            try {
                if (msg.what == 1) {
                    String json = msg.obj.toString();
                    Gson gson = new Gson();
                    TResultUserInfo info = gson.fromJson(json, TResultUserInfo.class);
                    // Only code 0 updates the screen. The avatar loads through Glide cropped to a
                    // circle, and falls back to the touxiang drawable if loading fails.
                    if (info.getCode() == 0) {
                        L.e("URL", "执行了吗");
                        Glide.with(getActivity()).load(info.getData().getAvatar_url()).error(R.drawable.touxiang).circleCrop().into(iv_user_icon);
                        tv_name.setText(info.getData().getNick_name());
                    }

                } else if (msg.what == 2) {
                    ToastUtils.show(msg.obj.toString());
                }
            } catch (Exception e) {

            }

        }
    };


    /**
     * 退出登录
     */
    private void exitDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.hideTitle(true);
        dialog.setMessage("确定退出吗?");
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is read before the preferences are wiped and written back
                // after editor.clear().commit(); moving that read after the clear would lose it.
                // The host activity is finished after LoginActivity starts, so Back does not
                // return to this screen.
                String mobile_phone = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_mobile);
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_password, "");
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_name, "");
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_id, "");
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_imtoken, "");
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_class_id, "");
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_school_id, "");
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_level_id, "");
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_grade_id, "");
                JlApplication.getInstance().editor.clear().commit();
                JlApplication.getInstance().saveSharedPreferences(JlApplication.key_user_mobile, mobile_phone);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void ClearDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.hideTitle(true);
        dialog.setMessage("确定清除缓存吗?");
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size label is reread right after clearing, so it shows whatever getCacheSize
                // reports at that moment.
                GlideCacheUtil.getInstance().clearImageAllCache(getActivity());
                tv_cache_size.setText(GlideCacheUtil.getInstance().getCacheSize(getActivity()));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isFastClick()) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
        if (event != null) {
            // Only status 100015 rereads the flag; a null event and any other status are ignored.
            if (event.getStatus() == 100015) {
                showZhiboStatus();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class ClearDiskCacheSizeTask extends AsyncTask<File, Long, Long> {
        private final TextView resultView;

        public ClearDiskCacheSizeTask(TextView resultView) {
            this.resultView = resultView;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected Long doInBackground(File... args) {
            // Glide requires clearDiskCache to run off the main thread, which doInBackground
            // provides.
            Glide.get(getContext()).clearDiskCache();
            return 0L;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Long result) {
            // doInBackground always returns 0, so the view gets the formatted size of zero bytes.
            // onPostExecute already runs on the main thread, so the posted toast simply runs after
            // this method returns.
            String text = Formatter.formatFileSize(resultView.getContext(), result);
            resultView.setText(text);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "清除成功", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
