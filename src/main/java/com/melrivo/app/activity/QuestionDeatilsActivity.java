/*
 * Shows one question's details, identified by the "question_id" intent extra. onCreate checks the
 * network and calls requestData. requestData fetches JSON on an OkHttp background thread and posts
 * the body as message 1 to mHandler, which parses it with Gson and fills the student,
 * attachment-grid and teacher-answer views on the main thread. Images, videos and one voice record
 * become entries in updatePhotos, which the grid adapter and the click listener share. Voice
 * playback goes through start, which keeps the current player in mMediaPlayer for onDestroy to
 * stop.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrivo.app.R;
import com.melrivo.app.adapter.ContentAdapter;
import com.melrivo.app.adapter.NewPhotoAdapter2;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultQuestionDetails;
import com.melrivo.app.model.UpdatePhoto;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.GridViewNoScroll;
import com.melrivo.app.views.Titlebar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

public class QuestionDeatilsActivity extends BaseActivity {

    private Titlebar mTitleBar;
    RelativeLayout nodata;
    private RelativeLayout mLoading;
    /**
     * Read once in onCreate and used as the path segment of the request; a missing extra
     * concatenates as the text "null".
     */
    String question_id;
    /**
     * Holds only the most recently created player, because each start call replaces it; null until
     * the first voice play.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Image URLs only, in the same order as the type-1 entries that open updatePhotos; it is
     * handed to the image browser.
     */
    List<String> imgs01 = new ArrayList<>();
    /**
     * Grid items in build order: all images (type 1), then all videos (type 2), then at most one
     * voice record (type 3).
     */
    private List<UpdatePhoto> updatePhotos = new ArrayList<>();
    NewPhotoAdapter2 newPhotoAdapter;


    /**
     * Created on the main thread, so handleMessage runs there and may touch views that the OkHttp
     * callback thread may not.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 访问数据返回
                case 1:
                    // Anything thrown while parsing or binding is only logged, and the remaining
                    // binding is skipped; the loading view has already been hidden by then.
                    try {
                        mLoading.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        TResultQuestionDetails details = gson.fromJson(msg.obj.toString(), TResultQuestionDetails.class);
                        // Only code 0 fills the screen; any other code leaves it empty with the
                        // loading view gone.
                        if (details.getCode() == 0) {
                            ImageView iv_student_icon = findViewById(R.id.iv_student_icon);
                            Glide.with(QuestionDeatilsActivity.this).load(details.getData().getStudent_avatar_url()).error(R.drawable.img_touxiang_nan).circleCrop().into(iv_student_icon);

                            TextView tv_student01 = findViewById(R.id.tv_student01);
                            TextView tv_student03 = findViewById(R.id.tv_student03);
                            TextView tv_student04 = findViewById(R.id.tv_student04);
                            TextView tv_content = findViewById(R.id.tv_content);
                            TextView tv_select_tags = findViewById(R.id.tv_select_tags);
                            tv_student04.setText(details.getData().getCreated_at());
                            tv_student01.setText(details.getData().getStudent_name());
                            tv_content.setText(details.getData().getQuestion_content());
                            tv_select_tags.setText(details.getData().getTag_name());
                            // An empty tag name hides the tag label instead of showing a blank
                            // one.
                            if (details.getData().getTag_name().equals("")) {
                                tv_select_tags.setVisibility(View.GONE);
                            }

                            tv_student03.setText(details.getData().getStudent_school_name());

                            GridViewNoScroll gridView = findViewById(R.id.mGridView);
                            // A null or empty file array adds nothing; each file adds both an
                            // imgs01 URL and a type-1 grid entry, keeping the two lists aligned.
                            if (details.getData().getQuestion_file() != null && details.getData().getQuestion_file().length > 0) {
                                for (int i = 0; i < details.getData().getQuestion_file().length; i++) {
                                    imgs01.add(details.getData().getQuestion_file()[i]);
                                    UpdatePhoto updatePhoto = new UpdatePhoto();
                                    updatePhoto.setPath(details.getData().getQuestion_file()[i]);
                                    updatePhoto.setType(1);
                                    updatePhotos.add(updatePhoto);
                                }
                            }
                            if (details.getData().getQuestion_video() != null && details.getData().getQuestion_video().length > 0) {

                                for (int i = 0; i < details.getData().getQuestion_video().length; i++) {
                                    UpdatePhoto updatePhoto = new UpdatePhoto();
                                    // For video entries the path holds the thumbnail for the grid,
                                    // while question_video holds the URL that VideoActivity plays.
                                    updatePhoto.setPath(details.getData().getQuestion_video()[i].getVideo_img());
                                    updatePhoto.setQuestion_video(details.getData().getQuestion_video()[i].getVideo_url());
                                    updatePhoto.setType(2);
                                    updatePhotos.add(updatePhoto);
                                }
                            }
                            // A null or empty record string adds no voice entry; otherwise exactly
                            // one is appended after the videos.
                            if (details.getData().getQuestion_record() != null && !details.getData().getQuestion_record().equals("")) {
                                UpdatePhoto updatePhoto = new UpdatePhoto();
                                updatePhoto.setType(3);
                                updatePhoto.setQuestion_record(details.getData().getQuestion_record());
                                updatePhoto.setFinsh(true);
                                updatePhotos.add(updatePhoto);
                            }

                            // The adapter is built only after all three loops, so it sees the
                            // complete list.
                            newPhotoAdapter = new NewPhotoAdapter2(updatePhotos, QuestionDeatilsActivity.this);
                            gridView.setAdapter(newPhotoAdapter);
                            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                    // Images come first in updatePhotos, so an image's grid
                                    // position equals its imgs01 index. Example: two images and a
                                    // video give positions 0 and 1 as images (imgs01 indexes 0 and
                                    // 1) and position 2 as the video.
                                    if (updatePhotos.get(position).getType() == 1) { //图片
                                        Intent intent = new Intent(QuestionDeatilsActivity.this, ImageBrowserActivity.class);
                                        intent.putExtra("position", position);
                                        // The cast holds because imgs01 is initialised as an
                                        // ArrayList.
                                        intent.putStringArrayListExtra("arr_url", (ArrayList<String>) imgs01);
                                        startActivity(intent);
                                    } else if (updatePhotos.get(position).getType() == 2) { //视频
                                        Intent intent = new Intent(QuestionDeatilsActivity.this, VideoActivity.class);
                                        intent.putExtra("URL", updatePhotos.get(position).getQuestion_video());
                                        startActivity(intent);
                                    } else if (updatePhotos.get(position).getType() == 3) { //语音
                                        UpdatePhoto info = updatePhotos.get(position);
                                        String url = updatePhotos.get(position).getQuestion_record();
                                        //0 未播放  1 播放中  2 已停止
                                        if (info.getPlay_status() == 0) {
                                            info.setPlay_status(1);
                                            newPhotoAdapter.notifyDataSetChanged();
                                            start(url, info);
                                        } else if (info.getPlay_status() == 1) {
                                            // Stops whichever player start created last, which is
                                            // the one playing this record.
                                            mMediaPlayer.stop();
                                            info.setPlay_status(2);
                                            newPhotoAdapter.notifyDataSetChanged();
                                        } else if (info.getPlay_status() == 2) {
                                            info.setPlay_status(1);
                                            newPhotoAdapter.notifyDataSetChanged();
                                            start(url, info);
                                        }
                                    }

                                }
                            });


                            LinearLayout ll_teacher = findViewById(R.id.ll_teacher);
                            //1：已解答  0：未解答
                            if (details.getData().getIs_updated_answer().equals("0")) {
                                ll_teacher.setVisibility(View.GONE);
                                ToastUtils.show("老师暂未解答");
                            } else {
                                ll_teacher.setVisibility(View.VISIBLE);
                                //开启Recyclerview顺序滑动Layout
                                RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
                                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(QuestionDeatilsActivity.this);
                                mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                                // The answer array is wrapped as a fixed-size list view for the
                                // RecyclerView adapter.
                                ContentAdapter chaptAdapter = new ContentAdapter(R.layout.content_item, Arrays.asList(details.getData().getAnswer_list()));
                                mRecyclerView.setAdapter(chaptAdapter);
                                ImageView iv_teacher_icon = findViewById(R.id.iv_teacher_icon);
                                TextView tv_teacher = findViewById(R.id.tv_teacher);
                                TextView tv_level_name = findViewById(R.id.tv_level_name);
                                TextView tv_school = findViewById(R.id.tv_school);
                                Glide.with(QuestionDeatilsActivity.this).load(details.getData().getTeacher_avatar_url()).error(R.drawable.img_touxiang_nan).circleCrop().into(iv_teacher_icon);
                                tv_teacher.setText(details.getData().getTeacher_name());
                                tv_school.setText(details.getData().getTeacher_school_name());
                                // Grade and subject are joined by one space, for example "Grade 8"
                                // and "Math" give "Grade 8 Math".
                                tv_level_name.setText(details.getData().getTeacher_grade_name() + " " + details.getData().getTeacher_subject_name());

                            }

                        }
                    } catch (Exception e) {
                        L.e("URL", "异常了");
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_details);
        question_id = getIntent().getStringExtra("question_id");
        mImmersionBar = ImmersionBar.with(this);
        // Dark status-bar text over the app's main colour.
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                // The title bar's left button closes this screen.
                finish();
            }
        });

        nodata = findViewById(R.id.nodata);
        mLoading = findViewById(R.id.mloading);

        // Without a network no request is made; the no-data view and a refresh label are shown
        // with a toast.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoading.setVisibility(View.VISIBLE);
            requestData();
        } else {
            nodata.setVisibility(View.VISIBLE);
            ToastUtils.show("请检查网络");
            findViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
        }

    }

    //请求问题详情
    private void requestData() {

        // The stored user token goes into the query string of the request.
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        String url2 = "/" + question_id + "?token=" + token;
        // Builds base + "/" + id + "?token=" + token, so id 42 gives ".../questions/42?token=...".
        Request request = new Request.Builder().url("https://eapp.service.example/api/questions" + url2).get().build();


        okhttp3.Call call = OkHttpUtils2.getInstance().getOkHttpClient().newCall(request);
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, never on the
        // main thread.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Failure is only logged, so the loading view stays visible.
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // The body can be read only once, so it is kept in str for the log and the
                // message.
                String str = response.body().string();

                L.e("URL", str);
                // An empty body posts nothing, which also leaves the loading view showing.
                if (!StringUtils.isEmpty(str)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops only the last player start created; the check covers the case where nothing was
        // ever played.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Makes a new MediaPlayer for every play, streams url as music audio and starts it once
     * asynchronous preparation finishes. On completion it resets info's status to 0 and refreshes
     * the grid.
     */
    public void start(String url, UpdatePhoto info) {
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mMediaPlayer.stop();
                    info.setPlay_status(0);
                    newPhotoAdapter.notifyDataSetChanged();
                }
            });
            // prepareAsync does not block the main thread; playback begins in onPrepared.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            // An IOException from setDataSource is only printed, and info's status, already set to
            // 1 by the caller, stays there.
            e.printStackTrace();
        }
    }


}
