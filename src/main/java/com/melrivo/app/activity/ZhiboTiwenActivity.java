/*
 * Takes a question text and an optional tag for the teacher named in the intent. It hands both,
 * with the teacher id, to TishiDialog, then acts on the choice the dialog reports. The tag arrives
 * asynchronously: getTags loads the tag tree into a TagsDialog, and the pick comes back through
 * EventBus with status 100011, which MainUi stores in tagid and shows. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, so it receives events only between those two
 * points.
 */
package com.melrivo.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.Online;
import com.melrivo.app.model.TResultCancle;
import com.melrivo.app.model.TResultTags;
import com.melrivo.app.model.TResultTags2;
import com.melrivo.app.model.TeacherTask;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.TagsDialog;
import com.melrivo.app.views.TishiDialog;
import com.melrivo.app.views.Titlebar;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Asks an online teacher a live question. TishiDialog puts it in the teacher's queue and shows how many wait
 * before it: wait for the teacher (MyService then opens the room when the teacher takes it), watch the teacher's
 * current live question (event 4001 to OnLineTeacherActivity), or cancel it.
 */
public class ZhiboTiwenActivity extends BaseActivity {
    /**
     * Both come from the intent; questionId is passed on unchanged in the 4001 event.
     */
    private String teacherId, questionId;
    /**
     * Empty until a tag is picked, and handed to the dialog as it is.
     */
    private String tagid = "";
    private EditText et_content;
    private TextView tv_select_tags;
    /**
     * Kept so MainUi can close the dialog once a tag arrives.
     */
    private TagsDialog tagsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_tiwen);
        // Registered here in onCreate, before the tag dialog can be opened, so the tag event is
        // never missed.
        EventBus.getDefault().register(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        teacherId = getIntent().getStringExtra("TeacherID");
        questionId = getIntent().getStringExtra("question_id");
        ((Titlebar) findViewById(R.id.mTitleBar)).setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_teacher_name)).setText(getIntent().getStringExtra("TeacherName"));
        ((TextView) findViewById(R.id.tv_teacher_type)).setText(getIntent().getStringExtra("Level_name")
                + getIntent().getStringExtra("Subject_name"));
        ((TextView) findViewById(R.id.tv_teacher_zhicheng)).setText(getIntent().getStringExtra("Grade_name"));
        et_content = findViewById(R.id.et_content);
        tv_select_tags = findViewById(R.id.tv_select_tags);
        tv_select_tags.setOnClickListener(this);
        findViewById(R.id.tv_tiwen).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_tags) {
            getTags();
        } else if (v.getId() == R.id.tv_tiwen) {
            String content = et_content.getText().toString().trim();
            // Only the content is required; an empty tag id is allowed.
            if (content.isEmpty()) {
                ToastUtils.show("请输入问题内容");
                return;
            }
            TishiDialog tishiDialog = new TishiDialog(this, new TishiDialog.AlbumListener() {
                @Override
                public void getSelect(TeacherTask teacherTask, int idx) {
                    // For idx 2 the event is posted before finish, so the subscriber still gets
                    // the question id. idx 3 leads to cancle, and every other value shows the
                    // queued toast and closes the screen.
                    if (idx == 2) {
                        Online online = new Online();
                        online.setQuestion_id(questionId);
                        EventBus.getDefault().post(new MainUIEvent(4001, online));
                        finish();
                    } else if (idx == 3) {
                        cancle(teacherTask);
                    } else {
                        ToastUtils.show("提问成功，老师接单后将进入直播间");
                        finish();
                    }
                }
            });
            // The teacher, text and tag are handed over before the dialog is shown.
            tishiDialog.setUpateDatat(teacherId, content, tagid);
            tishiDialog.show(Gravity.BOTTOM);
        }
    }

    private String token() {
        return JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
    }

    /** The teacher's tag tree; the chosen tag comes back as event 100011. */
    private void getTags() {
        OkHttpUtils2.get().url("https://service.example/api/tags").addParams("token", token())
                .addParams("teacher_id", teacherId).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is parsed twice: first as TResultTags, only to check the
                        // code, and then as TResultTags2 for the dialog's data.
                        if (new Gson().fromJson(response, TResultTags.class).getCode() == 0) {
                            tagsDialog = new TagsDialog(ZhiboTiwenActivity.this);
                            tagsDialog.show(Gravity.BOTTOM);
                            tagsDialog.setDatas(new Gson().fromJson(response, TResultTags2.class), 0, 0, 0);
                        }
                    }
                });
    }

    /** Takes the question out of the queue; before the dialog has queued it there is nothing to cancel. */
    private void cancle(TeacherTask teacherTask) {
        // A null task closes the screen directly, with no request.
        if (teacherTask == null) {
            finish();
            return;
        }
        OkHttpUtils2.post().url("https://service.example/api/live/cancelLive").addParams("token", token())
                .addParams("question_id", teacherTask.getLive().getQuestion_id()).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show("请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The server's message is shown and the screen closes, whatever the code.
                        ToastUtils.show(new Gson().fromJson(response, TResultCancle.class).getMsg());
                        finish();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
        if (event.getStatus() == 100011) {
            tagid = event.getId();
            tv_select_tags.setText("#" + event.getTitle() + "#");
            // tagsDialog is null if the event arrives before getTags has created a dialog.
            if (tagsDialog != null) {
                tagsDialog.cancel();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
