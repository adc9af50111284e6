/*
 * Shows a centered dialog-style screen that counts down and then, on its own, requests live-room
 * credentials for the QuestionId given in the intent. The user can also start at once, cancel the
 * live session or just close. A Timer posts each tick to handler so that tv_count is updated on
 * the main thread. A successful room response passes its token, room, channel, uid and user name
 * to VideoUTILS.INSTANCE.start if camera, microphone and storage permission are all granted. If
 * not, those permissions are requested and the screen stays open. The static instance flag is true
 * from onCreate until back, finish or destroy.
 */
package com.melrivo.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivo.app.R;
import com.melrivo.app.VideoUTILS;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultCancle;
import com.melrivo.app.model.TResultrtmInfo;
import com.melrivo.app.utils.PermissionUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class Server99Activity extends Activity implements View.OnClickListener {

    /**
     * Read from the intent extra "QuestionId" and sent as question_id in both the room request and
     * the cancel request.
     */
    String QuestionId;
    TextView tv_count;
    private static final int PERIOD = 1000;
    private static final int DELAY = 1000;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * An empty handler, used only to post each tick's Runnable onto the main thread.
     */
    @SuppressLint("Handlerleak")
    final Handler handler = new Handler() {

    };

    /**
     * Static, so it is shared by every copy of this screen. It is set in onCreate and cleared in
     * onBackPressed, finish and onDestroy, and getInstance reports it.
     */
    static boolean instance = false;

    public static boolean getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_task2);
        instance = true;
        tv_count = findViewById(R.id.tv_count);
        QuestionId = getIntent().getStringExtra("QuestionId");
        findViewById(R.id.iv_go).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        getWindow().setGravity(Gravity.CENTER);
        // Makes the window full width with a height that fits its content.
        resize();
        timeLoop2();
    }

    /**
     * Countdown seconds. With DELAY and PERIOD of 1000 ms, the first tick after one second shows
     * 14. When the count reaches 1, about 14 seconds in, it stops and the room info is requested
     * automatically.
     */
    private int recLen = 15;

    private void timeLoop2() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The count goes down before it is shown, so the first visible value is
                        // 14.
                        recLen--;
                        if (recLen < 10) {
                            tv_count.setText("" + recLen + "秒后进入直播间");
                        } else {
                            tv_count.setText("" + recLen + "秒后进入直播间");
                        }
                        if (recLen == 1) {
                            // The timer is stopped before the request, so no further ticks bring
                            // the count to 0 or below.
                            timerCancle();
                            getroomInfo();
                        }
                    }
                });
            }
        };
        // Runs every PERIOD ms until timerCancle() runs. That happens at 1, in finish, back and destroy,
        // so finish() also stops the countdown.
        mTimer.schedule(mTimerTask,
                DELAY, PERIOD);// 固定延时与周期
    }

    /**
     * Stops both the timer and its task. Calling it again has no effect, since Timer.cancel
     * ignores repeated calls.
     */
    private void timerCancle() {
        if (mTimer != null) {
            mTimer.cancel();
            //退出计时器
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        timerCancle();
        instance = false;
    }

    /**
     * 获取直播间信息
     */
    private void getroomInfo() {
        // Uses the saved token. Errors are ignored, so a failed request leaves the screen open
        // with the countdown already stopped.
        String imtoken = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        OkHttpUtils2
                .get()
                .url("https://app-api.example/api/live/getStudentLiveToken")
                .addParams("token", imtoken)
                .addParams("question_id", QuestionId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultrtmInfo ctProducts = new Gson().fromJson(response, TResultrtmInfo.class);
                        // Code 0 means success. Any other code shows the server's message and
                        // stays on this screen.
                        if (ctProducts.getCode() == 0) {
                            ToastUtils.show("准备进入直播间 请稍等");
                            String userName = ctProducts.getData().getRtm().getUserName();
                            String uid = ctProducts.getData().getRtm().getUid();
                            String channelName = ctProducts.getData().getRtm().getChannelName();
                            String buildToken = ctProducts.getData().getRtm().getBuildToken();
                            String roomName = ctProducts.getData().getRtm().getRoomName();
                            // All three permissions are needed. If any is missing, they are
                            // requested with code 10002 and the live room is not started.
                            if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                VideoUTILS.INSTANCE.start(buildToken, Server99Activity.this, roomName, channelName, uid, userName, 2);
                                finish();
                            } else {
                                PermissionGen.needPermission(Server99Activity.this, 10002, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            }
                        } else {
                            ToastUtils.show(ctProducts.getMsg());
                        }
                    }
                });
    }

    /**
     * 取消直播
     */
    private void cancle() {
        // Asks the server to cancel the live session. The server's message is shown whatever the
        // code.
        String imtoken = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        OkHttpUtils2
                .post()
                .url("https://app-api.example/api/live/cancelLive")
                .addParams("token", imtoken)
                .addParams("question_id", QuestionId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultCancle ctProducts = new Gson().fromJson(response, TResultCancle.class);
                        ToastUtils.show(ctProducts.getMsg());
                        // On success it stores 0 under "Zhibo" and posts MainUIEvent 100015.
                        if (ctProducts.getCode() == 0) {
                            JlApplication.getInstance().saveSharedPreferences("Zhibo", 0);
                            EventBus.getDefault().post(new MainUIEvent(100015));
                        }

                    }
                });
    }

    private void resize() {
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onDestroy() {
        instance = false;
        timerCancle();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Closing through finish also stops the countdown and clears the instance flag.
        super.finish();
        instance = false;
        timerCancle();
    }

    @Override
    public void onClick(View view) {
        // iv_go closes the screen once the room starts; without the permissions it stays open
        // while they are asked for.
        switch (view.getId()) {
            case R.id.iv_go:
                getroomInfo();
                break;
            case R.id.iv_cancel:
                // The cancel request is only queued when finish runs, so its response arrives
                // after this screen has closed.
                cancle();
                finish();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }
}
