/*
 * Shows one live course, named by the "ID" intent extra, with its player, teacher card, schedule
 * and an HTML description, and lets the user share it, mark it as a favorite, enter the live room
 * or watch the recording. onCreate wires the player's overlay buttons, checks the network and
 * calls request(), which fills the views from the course-detail response and uses the live status
 * to choose what the player area offers. Entering a live course calls getRoomInfo(), which fetches
 * room credentials and hands them to VideoUTILS. collect() and removeCollection() flip the shared
 * is_favorite flag, which the favorite button reads to choose its endpoint. Each request reads the
 * user token from app preferences when it is sent.
 */
package com.melrivo.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.melrivo.app.CustomJzvd.MyJzvdStd;
import com.melrivo.app.R;
import com.melrivo.app.VideoUTILS;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultHomeZhiboDetailsInfo;
import com.melrivo.app.model.TResultMode;
import com.melrivo.app.model.TResultrtmInfo;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.PermissionUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.ShareDialog;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also registered as an EventBus subscriber from onCreate until onDestroy, so it receives
 * MainUIEvent posts on the main thread while the activity exists.
 */
public class ProductZhiboActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView mRecyclerView;
    MyJzvdStd myJzvdStd;
    TextView tv_video_title;
    TextView tv_video_kejian;
    /**
     * Starting values for the player source and cover; request() replaces both with the server's
     * values once a success response arrives.
     */
    String videoUrl="http://media.sample-video.example/videos/sample.mp4";
    String videoTitle;
    String videoPic="https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fc-ssl.duitang.com%2Fuploads%2Fitem%2F202004%2F17%2F20200417112625_V8FGP.thumb.1000_0.jpeg&refer=http%3A%2F%2Fc-ssl.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1646010424&t=12322d345c7a143ef0c2ea2ef9986858";
    RelativeLayout nodata;
    public List<String> strings = new ArrayList<>();
    private int position;
    private RelativeLayout mLoading;
    String ID;
    String userName;
    String uid;
    String channelName;
    String buildToken;
    ScrollView ll_left;
    /**
     * Mirrors the server's favorite state for this course. It is set from the detail response and
     * changed only after a collect or removeCollection call returns code 0, so a failed call
     * leaves the flag and the icon as they were.
     */
    boolean is_favorite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product2);
        // Registration is undone in onDestroy. EventBus rejects register() on a class with no
        // @Subscribe method, so MainUi is what lets this call succeed.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.black).init();
        // The course id is used as live_id for the detail and room-token requests and as source_id
        // for the favorite calls; it is read once here and never changed.
        ID = getIntent().getStringExtra("ID");
        myJzvdStd = findViewById(R.id.jz_video);
        // The share sheet needs no course data, so it works before the detail request has
        // returned.
        myJzvdStd.iv_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialog(ProductZhiboActivity.this).show(Gravity.BOTTOM);
            }
        });

        // The flag picks the action: true removes the favorite, false adds it. Offline, the user
        // only gets the network toast and nothing is sent.
        myJzvdStd.iv_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(ProductZhiboActivity.this)) {
                    if (is_favorite) {
                        removeCollection(ID, "1");
                    } else {
                        collect(ID, "1");
                    }
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });

        // Routes the player's back arrow through onBackPressed so the player can handle the press
        // first, as it does for the system back key.
        myJzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_video_kejian = findViewById(R.id.tv_video_kejian);

        nodata = findViewById(R.id.nodata);
        mLoading = findViewById(R.id.mloading);
        // Online, the loading view stays up until the detail response arrives. Offline, the empty
        // view and a refresh button are shown instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoading.setVisibility(View.VISIBLE);
            request();
        } else {
            nodata.setVisibility(View.VISIBLE);
            ToastUtils.show("请检查网络");
            findViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
            // A retry only starts when the network is back; tapping while still offline does
            // nothing. The listener stays attached, so each tap while online sends a new request.
            findViewById(R.id.tv_refresh_data).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(ProductZhiboActivity.this)) {
                        nodata.setVisibility(View.GONE);
                        mLoading.setVisibility(View.VISIBLE);
                        request();
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each MainUIEvent posted while the activity is registered; a
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent mainUIEvent){

        if(mainUIEvent!=null){
            mainUIEvent.getStatus();
        }
    }



    /**
     * Sends a GET with live_id and token, then binds the reply on success. The loading view is
     * hidden as soon as any response arrives, even one with a non-zero code.
     */
    private void request() {
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        OkHttpUtils2.get()
                .url("https://api.tutor-app.example/api/live/liveCourseDetail")
                .addParams("live_id", ID)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("url" + e.getMessage());
                    }
                    @SuppressLint({"SetTextI18n", "NewApi"})
                    @Override
                    public void onResponse(String response, int id) {
                        mLoading.setVisibility(View.GONE);
                        com.melrivo.app.utils.L.e("URL", response);
                        try {
                            Gson gson = new Gson();
                            TResultHomeZhiboDetailsInfo main = gson.fromJson(response, TResultHomeZhiboDetailsInfo.class);
                            // Only code 0 fills the page. For any other code the loading view is
                            // gone and the views keep their layout defaults. An exception thrown
                            // while parsing or binding stops the update at that step with no
                            // message.
                            if (main.getCode() == 0) {
                                videoUrl = main.getData().getAlive_video_url();
                                videoPic = main.getData().getImg_url();
                                String title = main.getData().getTitle();
                                // Sets the local flag and the icon together, so the favorite
                                // button's next tap sends the matching request: the plain icon for
                                // not-favorited, the filled one for favorited.
                                is_favorite = main.getData().isIs_favorite();

                                if (!main.getData().isIs_favorite()) {
                                    myJzvdStd.iv_shoucang.setImageResource(R.drawable.iv_shoucang);
                                } else {
                                    myJzvdStd.iv_shoucang.setImageResource(R.drawable.yishoucang);
                                }
                                tv_video_kejian.setText(main.getData().getView_count());
                                ImageView iv_teacher_icon = findViewById(R.id.iv_teacher_icon);
                                TextView tv_teacher = findViewById(R.id.tv_teacher);
                                TextView tv_school = findViewById(R.id.tv_school);
                                TextView tv_level_name = findViewById(R.id.tv_level_name);

                                // The script runs when the page loads and sets every img to width
                                // 100% and height auto. Wide pictures in the description then
                                // shrink to the WebView width and keep their aspect ratio. It is
                                // put before the server HTML so it applies to that content.
                                String headString =
                                        "<script type='text/javascript'> \n" +
                                                "window.onload = function()\n" +
                                                "{var $img = document.getElementsByTagName('img');" +
                                                "for(var p in  $img){" +
                                                "$img[p].style.width = '100%'; " +
                                                "$img[p].style.height ='auto'" +
                                                "}" +
                                                "}</script>";
                                String content = headString + main.getData().getOrg_content();
                                WebView tv_html = findViewById(R.id.tv_html);
                                // The HTML goes in as text (loadData would read '%' and '#' as URL
                                // encoding); with no base URL, relative links will not resolve.
                                tv_html.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                                // A null or broken avatar URL falls back to the default head
                                // image; circleCrop makes it round.
                                Glide.with(ProductZhiboActivity.this)
                                        .load(main.getData().getZb_user_avatar())
                                        .error(R.drawable.img_touxiang_nan)
                                        .circleCrop()
                                        .into(iv_teacher_icon);
                                tv_teacher.setText(main.getData().getZb_user_name());
                                // Grade and subject are joined with no separator. For example,
                                // grade "Grade 3" and subject "Math" show as "Grade 3Math".
                                tv_level_name.setText(main.getData().getGrade_name()+main.getData().getSubject_name());
                                tv_school.setText(main.getData().getGrade_name());


                                TextView tv_lijijinru = findViewById(R.id.tv_lijijinru);
                                TextView tv_zanweikaishi = findViewById(R.id.tv_zanweikaishi);
                                TextView tv_time = findViewById(R.id.tv_time);
                                // The start time is shown as the server sends it after a fixed
                                // label; no date parsing or time zone conversion is done here.
                                tv_time.setText("上课时间: "+main.getData().getZb_start_at());
                                Glide.with(ProductZhiboActivity.this)
                                        .load(videoPic)
                                        .into(myJzvdStd.thumbImageView);
                                tv_video_title.setText(title);
                                // The live status picks one of three layouts. "0" shows the
                                // not-started label, "1" shows the enter button, and any other
                                // value plays the recording. The first two hide the player's start
                                // button so playback can't begin. equals is called on the returned
                                // value, so a missing status throws and ends the update.
                                if (main.getData().getLive_status().equals("0")) {
                                    tv_zanweikaishi.setVisibility(View.VISIBLE);
                                    myJzvdStd.startButton.setVisibility(View.GONE);
                                } else if (main.getData().getLive_status().equals("1")) {
                                    tv_lijijinru.setVisibility(View.VISIBLE);
                                    myJzvdStd.startButton.setVisibility(View.GONE);
                                    tv_lijijinru.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The room needs camera, microphone and storage
                                            // access. Only when all three are already granted does
                                            // the tap fetch room credentials.
                                            if (PermissionUtils.isGranted(Manifest.permission.CAMERA,
                                                    Manifest.permission.RECORD_AUDIO,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                                getRoomInfo();
                                            } else {
                                                ToastUtils.show("请到设置页面开启相机权限");
                                                // Without the permissions, this tap only starts the
                                                // request under code 100002 and shows a toast. It
                                                // doesn't enter the room, so the user taps again
                                                // once access is granted.
                                                PermissionGen.needPermission(ProductZhiboActivity.this, 100002,
                                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
                                                        , Manifest.permission.WRITE_EXTERNAL_STORAGE});
                                            }
                                        }
                                    });
                                } else {
                                    // Recorded playback starts at once with the server URL. A null
                                    // URL leaves the player idle and shows a toast that no
                                    // playback address exists.
                                    if (videoUrl != null) {
                                        myJzvdStd.setUp(videoUrl, title);
                                        myJzvdStd.startVideo();

                                    } else {
                                        ToastUtils.show("播放地址不存在");
                                    }
                                }
                            }

                        } catch (Exception e) {

                        }

                    }
                });
    }


    /**
     * Fetches room credentials for this course with the same live_id and token as request(). It is
     * only reached from the enter button of a course whose status is "1".
     */
    private void getRoomInfo() {
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        OkHttpUtils2.get()
                .url("https://api.tutor-app.example/api/live/getLiveCourseToken")
                .addParams("live_id", ID)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("url" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mLoading.setVisibility(View.GONE);
                        try {
                            Gson gson = new Gson();
                            TResultrtmInfo main = gson.fromJson(response, TResultrtmInfo.class);
                            // On code 0 the user name, uid, channel name and build token are kept
                            // in fields, while the room name stays local. Any other code shows the
                            // server's msg. A parse exception is dropped, so the tap has no
                            // visible effect.
                            if (main.getCode() == 0) {
                                ToastUtils.show("准备进入直播间 请稍等");
                                userName = main.getData().getRtm().getUserName();
                                uid = main.getData().getRtm().getUid();
                                channelName = main.getData().getRtm().getChannelName();
                                String RoomName = main.getData().getRtm().getRoomName();
                                buildToken = main.getData().getRtm().getBuildToken();
                                // Everything needed to join, including the build token, goes to
                                // VideoUTILS; this activity does no further joining work.
                                VideoUTILS.INSTANCE.start2(buildToken, ProductZhiboActivity.this, RoomName, channelName, uid, userName, 4);
                            } else {
                                ToastUtils.show(main.getMsg());
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper. Runnables posted from OkHttp's background callbacks
     * therefore run where views may be changed.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Posts source_id and token as a form to the collect endpoint with OkHttp's own asynchronous
     * call. Its callbacks run off the main thread, which is why every view change goes through
     * mHandler.
     */
    private void collect(String ID, String type) {
        FormBody formBody = new FormBody.Builder()
                .add("source_id", ID)
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .build();

        final Request request = new Request.Builder()
                .url("https://api.tutor-app.example/api/collect")
                .post(formBody)
                .build();
        // Network failures are only logged: no toast appears and the icon and flag stay unchanged.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                try {
                    // The body is read and parsed on the background thread. Only the result is
                    // passed to the main thread, so no I/O happens there.
                    String json = response.body().string();
                    com.melrivo.app.utils.L.e("URL", json);
                    if (!StringUtils.isEmpty(json)) {
                        final TResultMode result = new Gson().fromJson(json, TResultMode.class);
                        // Code 0 marks the course as favorited and switches to the filled icon.
                        // Any other code leaves the state as it was. In both cases the server's
                        // msg is shown.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getCode() == 0) {
                                    is_favorite = true;
                                    myJzvdStd.iv_shoucang.setImageResource(R.drawable.yishoucang);
                                }
                                ToastUtils.show(result.getMsg());

                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Mirrors collect() with the removeCollection endpoint. On code 0 it sets the flag back to
     * false and restores the plain icon, so the button alternates between the two calls.
     */
    private void removeCollection(String ID, String type) {
        com.melrivo.app.utils.L.e("URL", ID + "-------------" + type);
        FormBody formBody = new FormBody.Builder()
                .add("source_id", ID)
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .build();

        final Request request = new Request.Builder()
                .url("https://api.tutor-app.example/api/removeCollection")
                .post(formBody)
                .build();
        // As in collect(), a failure is only logged. The icon and the flag then keep their last
        // state.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    com.melrivo.app.utils.L.e("URL", json);
                    if (!StringUtils.isEmpty(json)) {
                        final TResultMode result = new Gson().fromJson(json, TResultMode.class);
                        // Applies the result on the main thread, and only a 0 code clears the
                        // favorite state. The server's message is toasted whatever the code.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.getCode() == 0) {
                                    is_favorite = false;
                                    myJzvdStd.iv_shoucang.setImageResource(R.drawable.iv_shoucang);
                                }
                                ToastUtils.show(result.getMsg());

                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the activity leaves the foreground, so playback and its
        // resources don't continue in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, for example by leaving full screen, the
        // activity stays open; otherwise the normal back behavior closes it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }
}
