/*
 * Lets the user compose a question to a teacher and post it, together with optional attachments.
 * The teacher is picked in SelectTeacherActivity and arrives through an EventBus event, and the
 * tag is chosen in a dialog built from the tags endpoint. Photos, one video and a voice recording
 * are kept as UpdatePhoto entries in updatePhotos, the list behind the grid adapter, and each
 * attachment starts uploading as soon as it is picked. The title bar's right action joins the
 * uploaded URLs into comma-separated strings and posts the form. Both HTTP callbacks pass their
 * raw JSON to mHandler, with what=1 for tags and what=2 for the submit result, so the UI work runs
 * on the main thread.
 */
package com.melrivo.app.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrivo.app.R;
import com.melrivo.app.adapter.NewPhotoAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultTags;
import com.melrivo.app.model.TResultTags2;
import com.melrivo.app.model.TResultTiwenSuccess;
import com.melrivo.app.model.Teacher;
import com.melrivo.app.model.UpLoadImageBean;
import com.melrivo.app.model.UpdatePhoto;
import com.melrivo.app.record.MainContract;
import com.melrivo.app.record.MainPresenter;
import com.melrivo.app.record.RecordTextview;
import com.melrivo.app.record.RecordVoicePopWindow;
import com.melrivo.app.utils.FileSizeUtil;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.PermissionUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.utils.UpdatePhotoUtils;
import com.melrivo.app.utils.UploadAudioUtils;
import com.melrivo.app.utils.UploadVideoUtils;
import com.melrivo.app.views.AlbumDialog;
import com.melrivo.app.views.AlbumUtils;
import com.melrivo.app.views.GridViewNoScroll;
import com.melrivo.app.views.TagsDialog;
import com.melrivo.app.views.Titlebar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiuYanTiwenActivity extends BaseActivity implements MainContract.View {
    public static final int REQ_SELECT_PHOTO=10002;
    EditText    et_biaoti;
    EditText    et_content;
    RelativeLayout root;
    TagsDialog tagsDialog;
    TResultTags result;
    TextView   tv_select_tags;
    private AlbumUtils albumUtils;
    /**
     * Stays empty until the teacher event arrives. Submit refuses to post while it is empty, and
     * requestData sends it as a query parameter.
     */
    String teacher_id = "";
    private List<UpdatePhoto>  photos = new ArrayList();
    private List<UpdatePhoto>  videos = new ArrayList();
    /**
     * Rebuilt from the finished video entries on each submit tap, so it always reflects the
     * current grid.
     */
    private String             question_video = "";// 视频的url

    /**
     * Set only by the tag-selected event. If no tag was picked, the form sends an empty string.
     */
    private String             tagid      = "";
    String biaoti;
    String buildToken;
    String content;
    String userName;
    String uid;
    String channelName;

    /**
     * Comma-joined upload URLs of photo entries (type 1), rebuilt on each submit tap.
     */
    private String question_file = "";



    private List<String>    string01 = new ArrayList();
    private List<String>    Data01   = new ArrayList();
    private List<String>    Data02   = new ArrayList();
    private List<List<String>>    string02 = new ArrayList<List<String>>();
    private List<String>    string03 = new ArrayList();

    /**
     * Passed to TagsDialog.setDatas as the initial selections. This class never changes them, so
     * every dialog opens with 0, 0, 0.
     */
    private int select01 = 0;
    private int select02 = 0;
    private int select03 = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuyan_tiwen);
        // Builds the grid adapter and the attachment buttons first, so newPhotoAdapter exists
        // before any presenter callback reaches showList.
        newInitView();
        root = findViewById(R.id.root);
        // Registers for MainUIEvent, which delivers the teacher and tag choices. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        //状态栏颜色
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .statusBarColor(R.color.main_color)
                .init();

        findViewById(R.id.tv_audio_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the recording at position, the index that showList last set for the newest
                // file.
                mPresenter.startPlayRecord(position);
            }
        });

        recordAudioButton =  findViewById(R.id.tv_action03);
        root =  findViewById(R.id.root);
        rl_audio_finsh = findViewById(R.id.rl_audio_finsh);
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clearing drops the uploaded URL, so a later submit sends an empty
               // question_record. It also swaps the finished-audio row back to the record button
               // and cancels the audio upload call.
               question_record = "";
                rl_audio_finsh.setVisibility(View.GONE);
                recordAudioButton.setVisibility(View.VISIBLE);
                uploadAudioUtils.call.cancel();

            }
        });
       // The presenter receives this activity as its View and later calls back into showList and
       // the tip-view methods below. The record button's callbacks are wired only after init.
       mPresenter = new MainPresenter(this, this);
       mPresenter.init();
        recordAudioButton.setOnVoiceButtonCallBack(new RecordTextview.OnVoiceButtonCallBack() {
            @Override
            public void onStartRecord() {
                // Recording starts only when both permissions are granted. isAudio is set so that
                // showList treats the next file list as a fresh recording. Otherwise the
                // permissions are requested with code 100017, and the result is routed back
                // through onRequestPermissionsResult.
                if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO,Manifest.permission.WAKE_LOCK)) {
                    isAudio = true;
                    mPresenter.startRecord();
                }else {
                    ToastUtils.show("请到设置页面开启相机权限");
                    PermissionGen.needPermission(LiuYanTiwenActivity.this, 100017, new String[]{
                            Manifest.permission.RECORD_AUDIO,Manifest.permission.WAKE_LOCK
                    } );
                }

            }

            // The remaining gesture states are forwarded to the presenter, which drives the tip
            // views through the View methods.
            @Override
            public void onStopRecord() {
                mPresenter.stopRecord();
            }

            @Override
            public void onWillCancelRecord() {
                mPresenter.willCancelRecord();
            }

            @Override
            public void onContinueRecord() {
                mPresenter.continueRecord();
            }
        });
        Titlebar titlebar =  findViewById(R.id.mTitleBar);
        titlebar.setDelegate(new Titlebar.TitlebarDelegate(){
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                    super.onClickRightCtv();

                    // Reset on each tap so that repeated taps do not keep appending. Example: two
                    // photo entries with URLs a and b give "a,b," here, which becomes "a,b" after
                    // the trim below. Photos with no upload path yet are skipped.
                    question_file = "";
                    for (int i = 0; i < updatePhotos.size() ; i++) {
                        if (updatePhotos.get(i).getType() == 1) {
                            if (updatePhotos.get(i).getUpdatePath()!= null&&!updatePhotos.get(i).getUpdatePath().equals("")){
                                question_file = question_file +  updatePhotos.get(i).getUpdatePath() + ",";
                            }


                        }

                    }
                // Removes the trailing comma left by the join. An empty string is left as it is.
                if (!question_file.equals("")){
                    question_file = question_file.substring(0,question_file.length() - 1);
                }

                // Blocks submission while any video entry that is not the add placeholder is still
                // uploading. The photo string built above is simply rebuilt on the next tap.
                for (int i = 0; i < updatePhotos.size() ; i++) {
                    if (updatePhotos.get(i).getType() == 2) {
                      if (!updatePhotos.get(i).isAdd()&&!updatePhotos.get(i).isFinsh()){
                          ToastUtils.show("有未上传完的视频，请耐心等待");
                          return;
                      }
                    }
                }

                // Same join as for photos, but for video entries (type 2) that have a non-empty
                // upload URL.
                question_video = "";
                    for (int i = 0; i < updatePhotos.size() ; i++) {
                        if (updatePhotos.get(i).getType() == 2) {
                            if (updatePhotos.get(i).getUpdatePath()!= null&&!updatePhotos.get(i).getUpdatePath().equals("")){
                                question_video = question_video +  updatePhotos.get(i).getUpdatePath() + ",";
                            }


                        }

                    }
        if (!question_video.equals("")){
            question_video = question_video.substring(0,question_video.length() - 1);
        }
                    content = et_content.getText().toString();
                // The checks run in order: teacher, then content, then network. Only the first
                // failing one shows a toast.
                if (TextUtils.isEmpty(teacher_id)) {
                    ToastUtils.show("请选择一个老师");
                } else if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入内容");
                } else {
                    if (!NetworkUtils.isNetworkAvailable(LiuYanTiwenActivity.this)) {
                        ToastUtils.show("请检查网络");
                    } else {
                        loadData();
                    }
                }



            }
        });
        findViewById(R.id.tv_select_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen teacher comes back through the EventBus status 100004, not through an
                // activity result.
                Intent i = new Intent(LiuYanTiwenActivity.this,SelectTeacherActivity.class);
                startActivity(i);
            }
        });
        tv_select_tags = findViewById(R.id.tv_select_tags);
        findViewById(R.id.tv_select_tags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags are fetched afresh on each tap. The dialog opens only when the response
                // reaches mHandler with what=1.
                if (!NetworkUtils.isNetworkAvailable(LiuYanTiwenActivity.this)) {
                    ToastUtils.show("请检查网络");
                }else {
                    requestData();
                }
            }
        });
        et_biaoti = findViewById(R.id.et_biaoti);
        et_content = findViewById(R.id.et_content);
        findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    //    接收数据
    @Subscribe(threadMode = ThreadMode.MAIN)
        public void MainUi(MainUIEvent status) {
        // Delivered on the main thread, so it can update views directly.
        if (status != null) {
            if (status.getStatus() ==100004 ) {
               try{
                        // teacher_id is assigned before the Glide and TextView work. If a later
                        // step throws, the catch swallows it, and the id is already updated even
                        // though the header may still show the old teacher.
                        Teacher teacher = status.getTeacher();
                        teacher_id = teacher.getTeacher_id();
                   ImageView iv_user_icon =  findViewById(R.id.iv_user_icon);
                    Glide.with(LiuYanTiwenActivity.this)
                            .load(teacher.getAvatar_url())
                            .error(R.drawable.img_touxiang_nan)
                            .circleCrop()
                            .into(iv_user_icon);
                   TextView tv_teacher_name01 =  findViewById(R.id.tv_teacher_name01);
                   TextView tv_teacher_name02 =  findViewById(R.id.tv_teacher_name02);
                   TextView tv_teacher_name03 =  findViewById(R.id.tv_teacher_name03);
                    // A null field leaves that label's previous text in place.
                    if (teacher.getTeacher_name() != null) {
                        tv_teacher_name01.setText(teacher.getTeacher_name());
                    }
                    if (teacher.getSubject() != null) {
                       tv_teacher_name02.setText(teacher.getSubject());
                    }
                    if (teacher.getSchool_name() != null) {
                       tv_teacher_name03.setText(teacher.getSchool_name());
                    }
               }catch (Exception e ){

               }
            } else if (status.getStatus() ==100011) {
                // Stores the tag id, shows its title wrapped in '#', and closes the most recently
                // created tag dialog if there is one.
                tagid = status.getId();
                tv_select_tags.setText("#" + status.getTitle() + "#");
                if (tagsDialog != null) {
                    tagsDialog.cancel();
                }

            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus, then stops any recording playback that is still running.
        EventBus.getDefault().unregister(this);
        if (mPresenter != null) {
            mPresenter.stopPlay();
        }

    }

    /**
     * Posts every field, sending empty strings for attachments that were never set. The token is
     * read from shared preferences at call time. A failure is only logged and no toast is shown. A
     * non-empty body goes to mHandler with what=2.
     */
    private void loadData() {
        FormBody formBody = new FormBody
                .Builder()
                .add("teacher_id", teacher_id)
                .add("question_content", content)
                .add("question_video", question_video)
                .add("question_record", question_record)
                .add("tags", tagid)
                .add("question_file", question_file)
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .build();
        Request request = new Request.Builder()
                .url("https://service.example/api/question/create")
                .post(formBody)
                .build();

        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread, which is why the body is passed to mHandler
                // instead of touching views here.
                final String str = response.body().string();
                L.e("URL", "02" + str);
                if (!StringUtils.isEmpty(str)) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }

            }
        });
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Hands results to PermissionGen so that the 100017 request made from onStartRecord
        // reaches its handlers.
        PermissionGen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    private void requestData() {
        // Token and teacher_id go into the query string. With no teacher chosen, teacher_id is
        // sent empty.
        String url = "?token="+  JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken)+
                "&teacher_id=" +  teacher_id
                ;
        Request request = new Request.Builder()
                .url("https://service.example/api/tags" + url)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                L.e("URL", str);
                if (!StringUtils.isEmpty(str)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The first parse only reads the code. Only when the code is 0 is the JSON parsed
                // again as TResultTags2 for the dialog. Each response builds a new dialog and
                // replaces tagsDialog, so the tag event cancels the latest one.
                result = new Gson().fromJson(msg.obj.toString(),TResultTags.class);
                if (result.getCode() == 0) {
                    TResultTags2 result01 = new Gson().fromJson(msg.obj.toString(), TResultTags2.class);
                    tagsDialog = new TagsDialog(LiuYanTiwenActivity.this);
                    tagsDialog.show(Gravity.BOTTOM);
                    tagsDialog.setDatas(result01, select01, select02, select03);
                }
            }else if (msg.what == 2) {
                // On code 0 the user is sent to MyAnswerActivity and this screen closes. Any other
                // code shows the server's msg.
                TResultTiwenSuccess success = new Gson().fromJson(msg.obj.toString(),TResultTiwenSuccess.class);
                if (success.getCode() == 0) {
                    ToastUtils.show("提交成功");
                   Intent i = new Intent(LiuYanTiwenActivity.this,MyAnswerActivity.class);
                     startActivity(i);
                     finish();
                }else {
                    ToastUtils.show(success.getMsg());
                }
            }
        }
    };

    @Override
    public void startPlayAnim(int position) {

    }

    @Override
    public void showList(List<File> files) {
        // The presenter passes its recorded files, and the last one is taken as the newest.
        // Example: with three files, newfile is index 2 and position becomes 2, which the playback
        // calls then use.
        if (files != null) {

            try{
                for (int i = 0; i < files.size(); i++) {
                    L.e("URL","我有几个录音啊"+files.get(i).getPath());
                }
                // Acts only after a recording started here (isAudio). This stops a file list that
                // arrives before any recording from adding a voice entry.
                if (files.size() > 0&&isAudio) {

                    newfile = files.get(files.size() - 1);
                    position = files.size() - 1;

                    // 已有录音条目时复用它，否则新建一个
                    boolean isAdd = false;
                    // Finds the voice entry (type 3). Because an existing entry is reused, the
                    // grid holds at most one, and the loop keeps the last match.
                    int recordIndex = 0;
                    if (updatePhotos.size() > 0) {
                        for (int i = 0; i < updatePhotos.size(); i++) {
                            if (updatePhotos.get(i).getType() == 3) {
                                isAdd = true;
                                recordIndex = i;
                            }
                        }
                    }
                    // Reuses the existing voice entry. It swaps the file, marks the entry
                    // unfinished and clears question_record, so submit cannot send the old URL
                    // before the new upload completes.
                    if (isAdd == true){
                        UpdatePhoto bean =  updatePhotos.get(recordIndex);
                        bean.setFile_voice(newfile);
                        bean.setType(3);
                        bean.setFinsh(false);
                        question_record = "";
                        newPhotoAdapter.notifyDataSetChanged();
                        // The completion callback stores the URL on both the entry and
                        // question_record. Progress is posted to the main thread as text such as
                        // "40%".
                        uploadAudioUtils = new UploadAudioUtils(this, newfile, new UploadAudioUtils.UploadImageListener() {
                            @Override
                            public void getImageBean(UpLoadImageBean UpLoadImageBean) {
                                bean.setFinsh(true);
                                question_record = UpLoadImageBean.getUrl();
                                bean.setQuestion_record(question_record);
                            }

                            @Override
                            public void getProgress(int progress) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.setJidu(progress + "%");
                                        newPhotoAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        });
                    }else {
                        // First recording: appends a new voice entry. setAdd(false) marks it as a
                        // real attachment rather than the add placeholder.
                        final UpdatePhoto bean = new UpdatePhoto();
                        bean.setAdd(false);
                        bean.setFile_voice(newfile);
                        bean.setType(3);
                        bean.setFinsh(false);
                        updatePhotos.add(bean);
                        newPhotoAdapter.notifyDataSetChanged();
                        uploadAudioUtils = new UploadAudioUtils(this, newfile, new UploadAudioUtils.UploadImageListener() {
                            @Override
                            public void getImageBean(UpLoadImageBean UpLoadImageBean) {
                                bean.setFinsh(true);
                                question_record = UpLoadImageBean.getUrl();
                                bean.setQuestion_record(question_record);
                            }

                            @Override
                            public void getProgress(int progress) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.setJidu(progress + "%");
                                        newPhotoAdapter.notifyDataSetChanged();
                                    }
                                });
                            }

                        });
                    }

                }

            }catch (Exception e ){

            }

        }
    }

    @Override
    public void showNormalTipView() {

        // The pop-up is created once and reused. The other tip methods do nothing until it exists.
        if (mRecordVoicePopWindow == null) {
            mRecordVoicePopWindow = new RecordVoicePopWindow(this);
        }
        mRecordVoicePopWindow.showAsDropDown(root);
    }

    @Override
    public void showTimeOutTipView(int time) {
        if (mRecordVoicePopWindow != null) {
            mRecordVoicePopWindow.showTimeOutTipView(time);
        }
    }

    @Override
    public void showRecordingTipView() {
        if (mRecordVoicePopWindow != null) {
            mRecordVoicePopWindow.showRecordingTipView();
        }
    }

    @Override
    public void showRecordTooShortTipView() {
        if (mRecordVoicePopWindow != null) {
            mRecordVoicePopWindow.showRecordTooShortTipView();
        }
    }

    @Override
    public void showCancelTipView() {
        if (mRecordVoicePopWindow != null) {
            mRecordVoicePopWindow.showCancelTipView();
        }
    }

    @Override
    public void hideTipView() {
        if (mRecordVoicePopWindow != null) {
            mRecordVoicePopWindow.dismiss();
        }
    }

    @Override
    public void updateCurrentVolume(int voiceValue) {
        if (mRecordVoicePopWindow != null) {
            mRecordVoicePopWindow.updateCurrentVolume(voiceValue);
        }
    }

    @Override
    public void stopPlayAnim() {

        // Resets every voice entry to play status 0, so the next tap in the grid starts playback
        // again.
        if (updatePhotos == null) {
            return;
        }

        for (int i = 0; i < updatePhotos.size(); i++) {
            if (updatePhotos.get(i).getType() == 3) {
                updatePhotos.get(i).setPlay_status(0);
                newPhotoAdapter.notifyDataSetChanged();
            }
        }
    }


    private MainContract.Presenter mPresenter;
    private RecordVoicePopWindow mRecordVoicePopWindow;
    /**
     * isAudio gates showList. isAduioFinsh and isloading are set by loadAudio's callbacks.
     */
    boolean isAudio  = false;
    boolean isAduioFinsh  = false;
    boolean isloading = false;

    /**
     * This upload path reports into the ll_loading and tv_audio_play views instead of the grid.
     * Progress shows the percentage and blanks the play label. Completion hides the loading row
     * and restores the label.
     */
    private void loadAudio(File file) {
        uploadAudioUtils = new UploadAudioUtils(this, file, new UploadAudioUtils.UploadImageListener() {
            @Override
            public void getImageBean(UpLoadImageBean UpLoadImageBean) {
                isloading = false;
                isAduioFinsh = true;
                question_record = UpLoadImageBean.getUrl();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.ll_loading).setVisibility(View.GONE);
                       TextView tv_audio_play =  findViewById(R.id.tv_audio_play);
                        tv_audio_play.setText("点击播放");
                    }
                });

            }

            @Override
            public void getProgress(int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isloading = true;
                        findViewById(R.id.ll_loading).setVisibility(View.VISIBLE);
                        TextView tv_loading_num =  findViewById(R.id.tv_loading_num);
                        tv_loading_num.setText(progress + "%");

                        TextView tv_audio_play =  findViewById(R.id.tv_audio_play);
                        tv_audio_play.setText("");
                    }
                });

            }
        });
    }
     RecordTextview recordAudioButton;

    private void newInitView() {

        // Wires the attachment grid and the action buttons. Each adapter refresh reads
        // updatePhotos, so any change to that list must be followed by notifyDataSetChanged.
        GridViewNoScroll mGridView = findViewById(R.id.mGridView);
         newPhotoAdapter = new NewPhotoAdapter(updatePhotos, LiuYanTiwenActivity.this);
        mGridView.setAdapter(newPhotoAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Taps on a voice entry toggle playback. Taps on an unfinished video only show a
              // wait toast. Every other tap opens the album dialog to replace that entry.
              final   UpdatePhoto bean = updatePhotos.get(position);
                if (bean.getType()==3){
                   if (!bean.isFinsh()) {
                       ToastUtils.show("正在上传 请稍等");
                   }else {
                       // Play status cycles 0 → 1 (start), 1 → 2 (stop), 2 → 1 (start again), and
                       // stopPlayAnim returns it to 0. Playback uses the activity's position,
                       // which is the newest recording, not the tapped grid index.
                       if (bean.getPlay_status() == 0) {
                           mPresenter.startPlayRecord(LiuYanTiwenActivity.this.position);
                           bean.setPlay_status(1);
                           newPhotoAdapter.notifyDataSetChanged();
                       }else if (bean.getPlay_status() == 1) {
                          mPresenter.stopPlay();
                           bean.setPlay_status(2);
                           newPhotoAdapter.notifyDataSetChanged();
                       }else if (bean.getPlay_status() == 2) {
                           mPresenter.startPlayRecord(LiuYanTiwenActivity.this.position);
                           bean.setPlay_status(1);
                           newPhotoAdapter.notifyDataSetChanged();
                       }

                }
                    // Keeps voice taps out of the album-dialog path below.
                    return;
                }
                if (bean.getType() ==2&&!bean.isFinsh()){
                    ToastUtils.show("正在上传 请稍等");
                }else {
                    AlbumDialog albumDialog = new AlbumDialog(LiuYanTiwenActivity.this, new AlbumDialog.AlbumListener() {
                        @Override
                        public void getPhotoUri(final Uri uri) {
                            // Replacement applies only to photo entries. The new path is set
                            // before the upload, so the grid shows the new image at once.
                            if (bean.getType() == 1) {
                                bean.setPath(uri.getPath());
                                newPhotoAdapter.notifyDataSetChanged();
                                UpdatePhotoUtils.updateImag(LiuYanTiwenActivity.this, bean, uri);
                            }
                        }
                        @Override
                        public void getPhotoUris(List<Uri> uris) {}
                        @Override
                        public void getVideoUri(Uri uri) {
                            // The size from FileSizeUtil is compared against 200, the limit the
                            // toast states.
                            double size = FileSizeUtil.getFileOrFilesSize(uri.getPath(),3);
                            if (size > 200) {
                                ToastUtils.show("上传视频不能超过200M");
                            } else {
                                if (bean.getType() == 2) {
                                    bean.setBitmap(UpdatePhotoUtils.getVideoThumb(uri.getPath()));
                                    bean.setTime(UpdatePhotoUtils.getPlayTime(uri.getPath()));
                                    bean.setFinsh(false);
                                    newPhotoAdapter.notifyDataSetChanged();
                                    // Replacing a video overwrites the thumbnail and duration and
                                    // marks the entry unfinished until the completion callback
                                    // stores the new URL. Progress is stored as a bare number,
                                    // without '%'.
                                    uploadVideoUtils = new UploadVideoUtils(LiuYanTiwenActivity.this, uri, new UploadVideoUtils.UploadImageListener() {
                                        @Override
                                        public void getImageBean(UpLoadImageBean UpLoadImageBean) {
                                            bean.setFinsh(true);
                                            bean.setUpdatePath(UpLoadImageBean.getUrl());
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    newPhotoAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                        @Override
                                        public void getProgress(final int progress) {
                                            bean.setJidu("" + progress);
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    newPhotoAdapter.notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    });
                    albumDialog.show(Gravity.BOTTOM);
                    albumDialog.setShouldCrop(false);
                    albumUtils = albumDialog.getAlbumUtils();
                    // Sets the dialog title to match the type of entry being replaced.
                    if (bean.getType() == 1) {
                        albumDialog.MoifyPhotoTitle();
                    } else if (bean.getType() == 2) {
                        albumDialog.MoifyVideoTitle();
                    }

                }


            }
        });
        findViewById(R.id.tv_action01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Photos are counted only when there are more than four entries, because four or
                // fewer entries cannot hold five photos. Example: six entries, five of them
                // photos, gives a count of 5, so the picker is refused.
                int numForPhoto = 0;
                if (updatePhotos.size() > 4) {
                    for (int i = 0; i < updatePhotos.size(); i++) {
                        if (updatePhotos.get(i).getType() == 1) {
                            numForPhoto += 1;
                        }
                    }
                }
                if (numForPhoto >= 5) {
                    ToastUtils.show("最多添加5张照片");
                } else {
                    AlbumDialog   albumDialog = new AlbumDialog(LiuYanTiwenActivity.this, new AlbumDialog.AlbumListener() {
                        @Override
                        public void getPhotoUri(final Uri uri) {
                            // Appends a new photo entry and hands it with the URI to
                            // UpdatePhotoUtils.updateImag. Submit later reads getUpdatePath from
                            // type 1 entries.
                            final UpdatePhoto bean = new UpdatePhoto();
                            bean.setAdd(false);
                            bean.setPath(uri.getPath());
                            bean.setType(1);
                            updatePhotos.add(bean);
                            newPhotoAdapter.notifyDataSetChanged();
                            UpdatePhotoUtils.updateImag(LiuYanTiwenActivity.this,bean,uri);

                        }
                        @Override
                        public void getPhotoUris(List<Uri> uris) {}
                        @Override
                        public void getVideoUri(Uri uri) {}
                    });
                    albumDialog.show(Gravity.BOTTOM);
                    albumDialog.setShouldCrop(false);
                    albumUtils = albumDialog.getAlbumUtils();
                }


            }
        });
        findViewById(R.id.tv_action02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any single video entry blocks adding another.
                int numForPhoto = 0;
                if (updatePhotos.size() > 0) {
                    for (int i = 0; i < updatePhotos.size(); i++) {
                        if (updatePhotos.get(i).getType() == 2) {
                            numForPhoto += 1;
                        }
                    }
                }
                if (numForPhoto >= 1) {
                    ToastUtils.show("最多添加1个视频");
                } else {
                   AlbumDialog albumDialog = new AlbumDialog(LiuYanTiwenActivity.this, new AlbumDialog.AlbumListener() {
                        @Override
                        public void getPhotoUri(final Uri uri) {}
                        @Override
                        public void getPhotoUris(List<Uri> uris) {}
                        @Override
                        public void getVideoUri(final Uri uri) {
                            double size = FileSizeUtil.getFileOrFilesSize(uri.getPath(),3);
                            if (size > 200) {
                                ToastUtils.show("上传视频不能超过200M");
                            } else {
                                // The finish flag is set only by the completion callback, so the
                                // submit check keeps refusing while this upload runs.
                                final UpdatePhoto bean = new UpdatePhoto();
                                bean.setBitmap(UpdatePhotoUtils.getVideoThumb(uri.getPath()));
                                bean.setTime(UpdatePhotoUtils.getPlayTime(uri.getPath()));
                                bean.setType(2);
                                updatePhotos.add(bean);
                                newPhotoAdapter.notifyDataSetChanged();
                                uploadVideoUtils = new UploadVideoUtils(LiuYanTiwenActivity.this, uri, new UploadVideoUtils.UploadImageListener() {
                                    @Override
                                    public void getImageBean(UpLoadImageBean UpLoadImageBean) {
                                        bean.setFinsh(true);
                                        bean.setUpdatePath(UpLoadImageBean.getUrl());
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                newPhotoAdapter.notifyDataSetChanged();
                                            }
                                        });
                                    }

                                    @Override
                                    public void getProgress(final int progress) {
                                            bean.setJidu("" + progress);
                                           mHandler.post(new Runnable() {
                                                @Override
                                               public void run() {
                                                    newPhotoAdapter.notifyDataSetChanged();
                                                    }
                                               });
                                    }
                                });

                            }
                        }
                    });
                    albumDialog.show(Gravity.BOTTOM);
                    albumDialog.setShouldCrop(false);
                    // Switches the album dialog to video picking, so the result arrives in
                    // getVideoUri.
                    albumDialog.setVideo(true);
                    albumUtils = albumDialog.getAlbumUtils();

                }


            }
        });
        findViewById(R.id.tv_action04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same network-checked tag request as the tag label above.
                if (!NetworkUtils.isNetworkAvailable(LiuYanTiwenActivity.this)) {
                    ToastUtils.show("请检查网络");
                }else {
                    requestData();
                }
            }
        });

    }

    /**
     * The newest recording file, set in showList and used for its upload.
     */
    File newfile;
    RelativeLayout rl_audio_finsh;

    /**
     * Index of the newest recording in the presenter's file list, used by every playback call.
     */
    int position;
    /**
     * Remote URL of the recording, empty until an upload completes or after the user clears it.
     */
    private String question_record = "";
    /**
     * Backs the grid adapter and is the one list that submit reads attachment URLs from. Entries
     * are typed 1 photo, 2 video, 3 voice.
     */
    private List<UpdatePhoto> updatePhotos = new ArrayList<>();

    NewPhotoAdapter newPhotoAdapter;
    /**
     * Holds the most recent audio uploader, so the clear button can cancel its call.
     */
    UploadAudioUtils uploadAudioUtils;
    UploadVideoUtils uploadVideoUtils;

}
