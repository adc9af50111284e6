/*
 * Shows a waiting dialog with the number of people queued for a teacher, polls on a timer while it
 * is open, and ends through a listener callback or by joining a live room. onCreate registers for
 * EventBus, starts MyService and calls timeLoop2. timeLoop2 connects ImClient and schedules a
 * TimerTask that sends a type-2 socket message and then calls getTeacherCount, whose response is
 * posted to mHandler to refresh the queue text. A MainUIEvent with status 100010 can lead to
 * getroomInfo, which may start video and cancel the dialog. Any dismissal runs timerCancle through
 * the dismiss listener, which stops the timer, unregisters from EventBus and clears the static
 * tishiDialog reference.
 */
package com.melrivo.app.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melrivo.app.R;
import com.melrivo.app.VideoUTILS;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.SocketSend2;
import com.melrivo.app.model.TResultMode;
import com.melrivo.app.model.TResultModeZhiBo;
import com.melrivo.app.model.TResultgetTeacherTask;
import com.melrivo.app.model.TResultrtmInfo;
import com.melrivo.app.model.TeacherTask;
import com.melrivo.app.service.ImClient;
import com.melrivo.app.service.MyService;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.PermissionUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The context passed in must be an Activity, because the constructor casts it and getroomInfo
 * later needs it for the permission request.
 */
public class TishiDialog extends Dialog implements View.OnClickListener {
    private Activity mActivity;
    /**
     * Milliseconds before the first poll; with PERIOD the runs land at about 2 s, 8 s, 14 s and so
     * on after onCreate.
     */
    private static final int DELAY = 2000;
    /**
     * Milliseconds between poll runs, measured from the actual start of the previous run, so a
     * late run shifts every later one.
     */
    private static final int PERIOD = 6000;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private AlbumListener mListener;
    /**
     * Set in onCreate and cleared in timerCancle, so getInstance returns null before the first
     * show and after polling stops.
     */
    public static TishiDialog tishiDialog;
    /**
     * Latest queue data, from setData or from each poll response; it is passed back to the
     * listener with every choice.
     */
    TeacherTask teacherTask;
    /**
     * Form values for getTeacherCount, set through setUpateDatat and read again at every poll.
     */
    private String teacher_id,content,tagid;
    TextView tv_count;
    
    /**
     * 对话框的回调接口
     */
    public interface AlbumListener {
        /**
         * idx is 1, 2 or 3 for the iv_wait, iv_weiguan and iv_cancel buttons, and 4 when a poll
         * reports an empty queue; iv_close gives no callback.
         */
        public void getSelect(TeacherTask teacherTask, int idx);
    }


    public TishiDialog(Context context, AlbumListener listener) {
        super(context, R.style.ShareDialog2);
        this.mContext = context;
        mActivity = (Activity) mContext;
        this.mListener = listener;
        // Runs for cancel(), dismiss() and a touch outside alike, because cancel ends in dismiss.
        setOnDismissListener(new OnDismissListener() {//调用了dismiss()自动执行
            @Override
            public void onDismiss(DialogInterface dialog) {
                timerCancle();
            }
        });
    }

    public static TishiDialog getInstance() {
        return tishiDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_task);
        tishiDialog = this;
        // Must be registered before MainUi can receive events; timerCancle unregisters it.
        EventBus.getDefault().register(this);
        resize();
        setCanceledOnTouchOutside(true);
        // tv_count is only found here, so setData and the poll response need onCreate to have run
        // first.
        tv_count = findViewById(R.id.tv_count);
        findViewById(R.id.iv_wait).setOnClickListener(this);
        findViewById(R.id.iv_wait).setOnClickListener(this);
        findViewById(R.id.iv_weiguan).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Starts MyService each time the dialog is created; starting a service that is already
        // running only delivers another start command.
        Intent intent = new Intent(mContext, MyService.class);
        mContext.startService(intent);
        // The first run comes DELAY ms later, so setData and setUpateDatat can still be called
        // after show.
        timeLoop2();
    }



    /**
     * Call before the first poll fires, since every poll reads these three values.
     */
    public void setUpateDatat(String tishi,String content,String tagid) {
        this.teacher_id = tishi;
        this.content = content;
        this.tagid = tagid;
    }

    /**
     * Needs onCreate to have run, since tv_count is found there; each poll later overwrites both
     * the text and teacherTask.
     */
    public void setData(TeacherTask teacherTask) {
        tv_count.setText("当前老师已有"+teacherTask.getTeacher_task_count()+"人排队");
        this.teacherTask= teacherTask;
    }


    public void resize() {
        // Full screen width, height wrapped to the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * soucre is a Gravity value such as Gravity.BOTTOM; it is applied to the window before
     * showing.
     */
    public void show(int soucre) {
        getWindow().setGravity(soucre);
        this.show();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Each button stops polling before calling back, so no poll result can arrive after the
        // choice; dismiss then also fires the dismiss listener.
        switch (v.getId()) {
            case R.id.iv_wait:
                timerCancle();
                if (mListener != null) {
                    mListener.getSelect(teacherTask,1);
                }
                dismiss();
                break;
            case R.id.iv_weiguan:
                timerCancle();
                if (mListener != null) {
                    mListener.getSelect(teacherTask,2);
                }
                dismiss();
                break;
            case R.id.iv_cancel:
                timerCancle();
                if (mListener != null) {
                    mListener.getSelect(teacherTask,3);
                }
                dismiss();
                break;
            case R.id.iv_close:
                timerCancle();
                dismiss();
                break;
        }
    }

    private void timerCancle() {
        L.e("URL","关掉轮寻");
        // Cancelling stops future runs; a run already executing on the Timer thread still
        // finishes.
        if (mTimer != null){
            mTimer.cancel();
        }
        if (mTimerTask != null){
            mTimerTask.cancel();
        }
        EventBus.getDefault().unregister(this);
        tishiDialog = null;
    }

    /**
     * Connects the IM client, reconnecting first if the socket is closed, then starts a repeating
     * type-2 message carrying the stored IM token, each followed by a queue-count request. The
     * connect callbacks do nothing.
     */
    private void timeLoop2(){
        // The client is initialised before any reconnect or connect call below.
        ImClient.init(mContext, "wss://im.service.example/ws");
        if (ImClient.isCloseConnectionWebsocket()) {
            //链接断开需要重新建立连接
            try {
                ImClient.reConnectionWebsoket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImClient.connect(new ImClient.ConnectCallback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onMessage(String msg) {
            }
        });
        // A new Timer thread per dialog; the task runs there, not on the main thread.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                L.e("URL","轮询了");
                // Every exception is caught so the Timer thread survives, since an uncaught one
                // would end it and stop all later runs.
                try {
                    SocketSend2 socketSend = new SocketSend2();
                    // The IM token is read again from shared preferences on each run.
                    socketSend.setToken(JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken));
                    socketSend.setType(2);
                    String toJSON = JSON.toJSON(socketSend).toString();
                    L.e("URL","发送轮询了");
                    ImClient.sendMessage(toJSON);
                    // The count request follows each socket message and runs asynchronously.
                    getTeacherCount();
                } catch (Exception e) {
                    L.e("URL","轮询了发送异常");
                }
            }
        };
        mTimer.schedule(mTimerTask, DELAY, PERIOD);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent msg) {
        // Only status 100010 is handled; the JSON is parsed first as TResultMode to test for code
        // 2, then again as TResultModeZhiBo.
        if (msg != null) {
            switch (msg.getStatus()) {
                case 100010://服务器返回在线人数
                    String onlineCount = msg.getJson();
                    L.e("URL服务器返回在线人数", onlineCount);
                    if (new Gson().fromJson(onlineCount, TResultMode.class).getCode()==2) {
                        TResultModeZhiBo tResultModeObject = new Gson().fromJson(onlineCount, TResultModeZhiBo.class);
                        String teacher_id = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_id);
                        L.e("URL","可能要弹窗了"+onlineCount);
                        L.e("URL","userID"+teacher_id);
                        // Every entry of getD() whose getCs() equals the stored user id sends a
                        // room request and stores Zhibo as 1, so two matching entries send two
                        // requests.
                        for (int i = 0; i < tResultModeObject.getD().length; i++) {
                            if (teacher_id.equals(tResultModeObject.getD()[i].getCs())) {
                                getroomInfo(tResultModeObject.getD()[i].getQ());
                                JlApplication.getInstance().saveSharedPreferences("Zhibo",1);
                            }
                        }
                    }

                    break;

            }
        }
    }
    private void getroomInfo(String eventId) {
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        OkHttpUtils2.get()
                .url("https://api.service.example/api/live/getStudentLiveToken")
                .addParams("token", token)
                .addParams("question_id",eventId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultrtmInfo tResultSelectTop = new Gson().fromJson(response, TResultrtmInfo.class);
                        // Code 0 carries the room data; any other code shows the server's msg as a
                        // toast, and network errors are ignored.
                        if (tResultSelectTop.getCode() == 0) {
                            ToastUtils.show("准备进入直播间 请稍等");
                            String name = tResultSelectTop.getData().getRtm().getUserName();
                            String uId = tResultSelectTop.getData().getRtm().getUid();
                            String channelName = tResultSelectTop.getData().getRtm().getChannelName();
                            String token = tResultSelectTop.getData().getRtm().getBuildToken();
                            String avChatType = tResultSelectTop.getData().getRtm().getRoomName();
                            // If any of the three permissions is missing, they are requested with
                            // code 10002 and nothing starts here; the dialog stays open and
                            // polling continues.
                            if (!PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionGen.needPermission(mActivity, 10002, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                            } else {
                                // The getRoomName value is passed as avChatType with type 2;
                                // afterwards event 100016 is posted and cancel() dismisses the
                                // dialog, which stops polling through the dismiss listener.
                                VideoUTILS.INSTANCE.start(token,mContext, avChatType, channelName, uId, name, 2);
                                EventBus.getDefault().post(new MainUIEvent(100016));
                                cancel();
                            }
                        } else {
                            ToastUtils.show(tResultSelectTop.getMsg());
                        }
                    }
                });
    }


    /**
     * Created during construction, so it posts to the looper of the thread that built the dialog;
     * getTeacherCount uses it to leave OkHttp's thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private Context mContext;

    private void getTeacherCount() {
        FormBody formBody = new FormBody.Builder()
                .add("teacher_id", teacher_id)
                .add("question_content", content)
                .add("tags", tagid)
                .add("token",  JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .build();
        Request request = new Request.Builder()
                .url("https://api.service.example/api/question/getTeacherTaskCount")
                .post(formBody)
                .build();
        // enqueue runs the callback on an OkHttp worker thread; failures are only logged and the
        // next timer run tries again.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread, then parsing and view updates are posted
                // to mHandler.
                final String json = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any parse or null error in this block is swallowed, and the next
                            // poll tries again.
                            TResultgetTeacherTask dismantling = new Gson().fromJson(json, TResultgetTeacherTask.class);
                            teacherTask = dismantling.getData();


                            tv_count.setText("当前老师已有" + teacherTask.getTeacher_task_count() + "人排队");
                            /**
                             * 排队人数为0时回调并关闭弹窗
                             */
                            if (teacherTask.getTeacher_task_count() == 0) {
                                // timerCancle runs before the callback, so no further poll can
                                // follow the idx 4 result.
                                timerCancle();
                                if (mListener != null) {
                                    mListener.getSelect(teacherTask, 4);
                                }
                                dismiss();
                            }

                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
    }



}
