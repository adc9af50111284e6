package com.melrivo.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.melrivo.app.activity.Server99Activity;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.ModeZhibo;
import com.melrivo.app.model.TResultModeZhiBo;
import com.melrivo.app.views.TishiDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the socket of ImClient open and hands its pushes on: the online-teacher list (code 4) as MainUIEvent
 * 100009, a teacher taking a question (code 2) as 100010. When no waiting dialog is there to enter the room, a
 * taken question of this student opens Server99Activity, which counts down and enters it.
 */
public class MyService extends Service implements ImClient.ConnectCallback {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on, every message also reaches this service.
        ImClient.service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service after killing it. This check then
        // reopens the socket.
        if (ImClient.isCloseConnectionWebsocket()) {
            try {
                ImClient.reConnectionWebsoket();
            } catch (Exception e) { // no address yet: the first init opens it
                e.printStackTrace();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        ImClient.service = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onMessage(final String msg) {
        // Listener calls come on OkHttp's thread. The dialog checks and startActivity must run on
        // the main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                push(msg);
            }
        });
    }

    private void push(String json) {
        TResultModeZhiBo push = new Gson().fromJson(json, TResultModeZhiBo.class);
        // Codes other than 4 and 2 are dropped.
        if (push.getCode() == 4) {
            EventBus.getDefault().post(new MainUIEvent(100009, json));
        } else if (push.getCode() == 2) {
            EventBus.getDefault().post(new MainUIEvent(100010, json));
            // A showing waiting dialog or a running Server99Activity enters the room itself. This
            // service steps in only when neither is there.
            if (TishiDialog.getInstance() != null || Server99Activity.getInstance()) {
                return;
            }
            String userId = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_id);
            for (ModeZhibo taken : push.getD()) {
                // userId comes first so that a null cs just fails to match. Only the first match
                // opens the activity.
                if (userId.equals(taken.getCs())) {
                    Intent intent = new Intent(this, Server99Activity.class);
                    intent.putExtra("QuestionId", taken.getQ());
                    // A service has no task of its own, so it needs NEW_TASK to start an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return;
                }
            }
        }
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onSuccess(String msg) {
    }

    @Override
    public void onTokenIncorrect() {
    }
}
