/*
 * Shows a paged list of online teachers that can be filtered and refreshed, and lets the user join
 * a teacher's live room. onCreate sets up the views and filter dialogs, then loads the subject
 * list (requestData) and the first page (requestData2), and starts a socket poll (timeLoop). Each
 * OkHttp callback runs off the main thread and posts the response body to mHandler: what 0 is
 * subjects, 1 is a teacher page, 2 is a failed page and 3 is room info. The handler alone touches
 * the views and the shared onlines list. MainUIEvent messages arrive in MainUi on the main thread;
 * they change subject_id, type or teacher_status, set page_index back to 0 and reload. onDestroy
 * unregisters from EventBus and cancels the poll timer.
 */
package com.melrivo.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.melrivo.app.R;
import com.melrivo.app.VideoUTILS;
import com.melrivo.app.adapter.CategorieAdapter;
import com.melrivo.app.adapter.OnlineAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.Online;
import com.melrivo.app.model.SocketSend;
import com.melrivo.app.model.SubjectsModel;
import com.melrivo.app.model.TResultOnline;
import com.melrivo.app.model.TResultOnline2;
import com.melrivo.app.model.TResultSubiect;
import com.melrivo.app.model.TResultrtmInfo;
import com.melrivo.app.service.ImClient;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.PermissionUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.KemuDialog;
import com.melrivo.app.views.Loadingview;
import com.melrivo.app.views.Online01Dialog;
import com.melrivo.app.views.Online02Dialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the current filters and the paging position in fields that the request builders, the
 * handler and the timer task all read.
 */
public class OnLineTeacherActivity extends BaseActivity {
    TextView view_bg;
    RecyclerView mRecyclerView_fenlei;
    TextView tv_title01;
    TextView tv_title02;
    TextView tv_title03;
    private SmartRefreshLayout mRefreshLayout;
    private CategorieAdapter categorieAdapter;
    boolean isShow01 =false;
    boolean isShow02 =false;
    boolean isShow03 =false;
    /**
     * Filled only by the what = 0 branch of mHandler. It starts with an added entry whose subject
     * id is empty, followed by the server's subjects in order.
     */
    public List<SubjectsModel> subjectsModels =new ArrayList<>();
    public List<String> titles =new ArrayList<>();
    Loadingview mloadingview;
    //获取分类
    String subject_id ="";

    private int selectKemu = -1;
    private int selectHot = 0;
    private int selectTeacher = -1;

    /**
     * Sent as teacher_status in the list query and as region_id in the socket poll. Event 100021
     * replaces it, and Online02Dialog receives it.
     */
    private String teacher_status = "0";
    /**
     * Sent as type in the list query. Event 100020 replaces it, and Online01Dialog receives it.
     */
    private String type = "4";

    private int  page_size=10;
    /**
     * Starts at 0 and is reset to 0 by refresh, by filter changes and by pushes. Load-more adds 1.
     * When a response arrives, page 0 replaces the list and any other page is appended to it.
     */
    private int  page_index=0;
    /**
     * The list backing OnlineAdapter. mHandler and MainUi both run on the main thread, and only
     * they modify it.
     */
    public List<Online> onlines =new ArrayList<>();
    OnlineAdapter onlineAdapter;
    private RelativeLayout nodata;
    private RelativeLayout mLoading;
    TextView txtNotData;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Milliseconds before the first poll is sent.
     */
    private static final int DELAY = 6000;
    /**
     * Milliseconds between polls: 20 * 1000 = 20000, so one poll every 20 seconds after the first.
     */
    private static final int PERIOD = 20 * 1000;
    /**
     * Connects the IM socket, reconnecting first if the connection is closed, and ignores every
     * connect callback. It then schedules a task that sends a type 11 JSON message holding the IM
     * token, subject_id and teacher_status. The task reads these fields on each tick, so a filter
     * change reaches the next poll without rescheduling.
     */
    private void timeLoop(){
        ImClient.init(this, "wss://ws.tutoring.example/ws");
        if (ImClient.isCloseConnectionWebsocket()) {
            try {
                ImClient.reConnectionWebsoket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImClient.connect(new ImClient.ConnectCallback() {
            @Override
            public void onSuccess(String msg) {
            }
            @Override
            public void onError(String msg) {
            }
            @Override
            public void onMessage(String msg) {
            }
            @Override
            public void onTokenIncorrect() {
            }
        });
        // A new Timer is made on each call. onCreate is the only caller, and timerCancle stops the
        // Timer.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Any exception inside a tick is caught. An uncaught exception would end the
                // Timer's thread and stop all later polls.
                try {

                    SocketSend socketSend=new SocketSend();
                    socketSend.setToken(JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken));
                    socketSend.setSubject_id(subject_id);
                    socketSend.setRegion_id(teacher_status);
                    socketSend.setType(11);
                    String jsonStr=JSON.toJSON(socketSend).toString();
                    L.e("URL","发送轮询了");
                    ImClient.sendMessage(jsonStr);
                }catch (Exception e){

                }
            }
        };
        // The first poll is sent 6000 ms after this call and then every 20000 ms, on the Timer's
        // own thread.
        mTimer.schedule(mTimerTask, DELAY, PERIOD);
    }

    /**
     * Cancels both the Timer and its task. A cancelled Timer cannot be scheduled again, so polling
     * would need a new timeLoop call.
     */
    private void timerCancle(){
        L.e("URL","关掉轮绚");
        if(mTimer!=null){
            mTimer.cancel();
        }
        if(mTimerTask!=null){
            mTimerTask.cancel();
        }
    }
    /**
     * Fetches the subjects with the stored IM token and posts the body as what = 0. A failed
     * request is only logged, so subjectsModels keeps its earlier contents.
     */
    private void requestData() {
        String url = "https://app.tutoring.example/api" + "/getStudentSubjects" + "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp worker thread and handed to mHandler, because the
                // lists and views must be changed on the main thread.
                String result = response.body().string();
                L.e("URL",result);
                // An empty body posts nothing.
                if(!StringUtils.isEmpty(result)){
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

     /**
      * These five room credentials are set by the what = 3 branch. onRequestPermissionsResult
      * reads them again to start the room once permission is granted.
      */
     String buildToken;
    String roomName;
    String userName;
    String channelName;
    String uid;
    /**
     * Branches on msg.what. The try around the whole body drops any parse error or null response
     * without telling the user.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if(msg.what==0){
                    Gson gson = new Gson();
                    TResultSubiect tResultSubiect = gson.fromJson(msg.obj.toString(), TResultSubiect.class);
                    // Code 0 means success. Any other code leaves subjectsModels unchanged.
                    if (tResultSubiect.getCode() == 0) {
                        SubjectsModel[] subjectsModels1 = tResultSubiect.getData();
                        // The list is cleared, the added entry is put first, and then the server
                        // items are copied. For example, 3 subjects from the server give a list of
                        // 4.
                        subjectsModels.clear();
                        SubjectsModel subjectsModel =new SubjectsModel();
                        subjectsModel.setSubject_name("全部");
                        subjectsModel.setSubject_id("");
                        subjectsModels.add(subjectsModel);
                        for (int i = 0; i < subjectsModels1.length; i++) {
                            subjectsModels.add(subjectsModels1[i]);
                        }
                    }
                }else if(msg.what==1){
                    // The spinners and the loading dialog are stopped before parsing, so they end
                    // even if parsing later throws.
                    if (mloadingview != null) {
                        mloadingview.dismiss();
                    }
                    mLoading.setVisibility(View.GONE);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    L.e("url", "列表没数据吗" + msg.obj.toString());
                    Gson  gson = new Gson();
                    TResultOnline tResultOnline = gson.fromJson(msg.obj.toString(), TResultOnline.class);

                    // With a non-zero code the list and the no-data panel are left as they were.
                    if (tResultOnline.getCode() == 0) {
                        Online[] dataList = tResultOnline.getData();
                        if(dataList!=null){

                            // For the first page, the list is replaced. For example, a filter
                            // change that returns 10 teachers leaves onlines with exactly those
                            // 10.
                            if(page_index==0){
                                L.e("url", "列表没数据吗01");

                                onlines.clear();
                                for (int i = 0; i < dataList.length; i++) {
                                    onlines.add(dataList[i]);
                                }
                                // A non-empty page binds a new adapter with the online_item
                                // layout. An empty page notifies the current adapter and shows the
                                // no-data panel.
                                if(onlines.size()>0){
                                    nodata.setVisibility(View.GONE);
                                    onlineAdapter=new OnlineAdapter(R.layout.online_item, onlines,OnLineTeacherActivity.this);
                                    mRecyclerView.setAdapter(onlineAdapter);
                                }else{
                                    onlineAdapter.notifyDataSetChanged();
                                    findViewById(R.id.iv_empty).setVisibility(View. VISIBLE);
                                    findViewById(R.id.iv_no_network).setVisibility(View. GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                    txtNotData.setText("无数据");
                                }
                            }else{
                                // A later page is appended. For example, if pages 0 and 1 were
                                // full, page 2 with 10 items grows the list from 20 to 30.
                                for (int i = 0; i < dataList.length; i++) {
                                   onlines.add(dataList[i]);
                                }
                                if(onlineAdapter!=null){
                                    onlineAdapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                            // A null data array shows the no-data panel but keeps the current
                            // onlines entries.
                            findViewById(R.id.iv_empty).setVisibility(View. VISIBLE);
                            findViewById(R.id.iv_no_network).setVisibility(View. GONE);
                            nodata.setVisibility(View.VISIBLE);
                            txtNotData.setText("无数据");
                        }
                    }

                }else if(msg.what==2){
                    // A failed list request stops the loading views and spinners.
                    if (mloadingview != null) {
                        mloadingview.dismiss();
                    }
                    mLoading.setVisibility(View.GONE);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    // The page number never goes below 0, so a failed first page stays at page 0.
                    if (page_index > 0) {
                        page_index = page_index - 1;
                    }
                }else if(msg.what==3){

                    // Room info. On code 0 the credentials are stored and the camera, microphone
                    // and storage permissions are checked. If all three are granted, the room
                    // starts at once in mode 4. Otherwise they are requested with code 100002, and
                    // the room starts in onRequestPermissionsResult.
                    TResultrtmInfo tResultrtmInfo = new Gson().fromJson(msg.obj.toString(), TResultrtmInfo.class);
                    if(tResultrtmInfo.getCode()==0){
                        ToastUtils.show("准备进入直播间 请稍等");
                        userName =tResultrtmInfo.getData().getRtm().getUserName();
                        uid=tResultrtmInfo.getData().getRtm().getUid();
                        channelName =tResultrtmInfo.getData().getRtm().getChannelName();
                        buildToken =tResultrtmInfo.getData().getRtm().getBuildToken();
                        roomName =tResultrtmInfo.getData().getRtm().getRoomName();
                        if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            VideoUTILS.INSTANCE.start(  buildToken
                                    , OnLineTeacherActivity.this, roomName
                                    , channelName
                                    , uid
                                    , userName
                                    ,4);
                        }else{
                            ToastUtils.show("请到设置页面开启相机权限");
                            PermissionGen.needPermission(OnLineTeacherActivity.this, 100002, new String[]{
                                    Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
                            });
                        }
                    }else{
                        // On a non-zero code, the server's msg is shown as a toast.
                        ToastUtils.show(tResultrtmInfo.getMsg());
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_activity);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.transparent).init();
        mRecyclerView = findViewById(R.id.mRecyclerView);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mloadingview = new Loadingview(this, R.style.custom_dialog2);
        TextView tv_search=findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(OnLineTeacherActivity.this,SearchActivity.class);
                startActivity(intent);
                }
        });
        view_bg = findViewById(R.id.view_bg);
        tv_title01 = findViewById(R.id.tv_title01);
        tv_title02 = findViewById(R.id.tv_title02);
        tv_title03 = findViewById(R.id.tv_title03);
        // Tapping the overlay hides it and the category list, clears the three isShow flags and
        // resets the title colours.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView_fenlei.setVisibility(View.GONE);
                view_bg.setVisibility(View.GONE);
                isShow01 =false;
                isShow02 =false;
                isShow03 =false;
                defaultTitleColor();
            }
        });
        mRecyclerView_fenlei = findViewById(R.id.mRecyclerView_fenlei);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView_fenlei.setLayoutManager(layoutManager);
        findViewById(R.id.ll_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter dialog receives the current id of its filter.
                KemuDialog kemuDialog =new KemuDialog(OnLineTeacherActivity.this);
                kemuDialog.setId(subject_id);
                kemuDialog.show(Gravity.BOTTOM);
            }
        });
        findViewById(R.id.ll_nianji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Online01Dialog online01Dialog =new Online01Dialog(OnLineTeacherActivity.this);
                online01Dialog.setId(type);
                online01Dialog.show(Gravity.BOTTOM);
            }
        });
        findViewById(R.id.ll_shaixuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Online02Dialog online02Dialog =new Online02Dialog(OnLineTeacherActivity.this);
                online02Dialog.setId(teacher_status);
                online02Dialog.show(Gravity.BOTTOM);
            }
        });

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        //设置布局管理器
        layoutManager2.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager2);
        // An adapter over the still-empty onlines is bound first, so the list has an adapter
        // before any response arrives.
        onlineAdapter=new OnlineAdapter(R.layout.ketang_item, onlines,this);
        mRecyclerView.setAdapter(onlineAdapter);
        nodata = findViewById(R.id.nodata);
        txtNotData = findViewById(R.id.txtNotData);
        mLoading = findViewById(R.id.mloading);
        nodata = findViewById(R.id.nodata);
        findViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // Pull-to-refresh goes back to page 0, so the response replaces the list instead of adding
        // to it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(OnLineTeacherActivity.this)) {
                    page_index=0;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(OnLineTeacherActivity.this)) {
                    // page_index is raised before the request and lowered again if the request
                    // fails, so the next load-more asks for that page again.
                    page_index=page_index+1;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        // The page request and the subject request run at the same time and may finish in either
        // order. Each one fills its own list.
        if (NetworkUtils.isNetworkAvailable(this)) {
            page_index=0;
            requestData2();
            requestData();
        } else {
            ToastUtils.show("请检查网络");
        }
        // Runs even without a network, so polling begins once a connection exists.
        timeLoop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling here stops the Timer thread from polling after the activity is gone.
        timerCancle();
    }

    /**
     * Requests one page of teachers with the current filters. The response goes to mHandler as
     * what = 1; a network failure sends what = 2, which stops the spinners.
     */
    private void requestData2() {

       // The query is joined by plain string concatenation. With the defaults it ends
       // "&page_index=0&page_size=10&type=4&teacher_status=0&subject_id=", with nothing after the
       // last "=".
       String url = "https://app.tutoring.example/api"+"/onlineTeachers"+ "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken)
               +"&page_index="+page_index+
               "&page_size="+page_size+
               "&type="+type+
               "&teacher_status="+teacher_status+
               "&subject_id="+subject_id;


        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                // what = 2 stops the spinners and steps page_index back by one.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                L.e("URL01",result);

                if (!StringUtils.isEmpty(result)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }

            }
        });

    }


    /**
     * Sets all three filter titles back to the same colour.
     */
    private void defaultTitleColor() {
        tv_title01.setTextColor(getResources().getColor(R.color.new_text_color01));
        tv_title02.setTextColor(getResources().getColor(R.color.new_text_color01));
        tv_title03.setTextColor(getResources().getColor(R.color.new_text_color01));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,   int[] grantResults) {
        // PermissionGen handles the result first; after that, only request code 100002 starts the
        // room.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // The room starts only when request 100002 was granted.
        if(requestCode==100002 && PermissionUtils.isGranted(permissions)){
            VideoUTILS.INSTANCE.start(  buildToken
                    , this, roomName
                    , channelName
                    , uid
                    , userName
                    ,4);
        }

    }


    /**
     * Runs on the main thread. Status 4001 opens a room, 100009 is a pushed list, and 100012,
     * 100020 and 100021 change the subject, the type and the teacher status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  MainUi(MainUIEvent mainUIEvent) {

        if (mainUIEvent != null) {
            if(mainUIEvent.getStatus()==4001){
                Online online = mainUIEvent.getOnline();
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The question_id of the tapped teacher item selects the room.
                    getroomInfo(online.getQuestion_id());
                } else {
                    ToastUtils.show("请检查网络");
                }
            }else
                if(mainUIEvent.getStatus()==100009){
                    try {
                        // A push always goes back to page 0. Only code 4 is handled, and its d
                        // array replaces the whole list.
                        page_index=0;
                        String json=mainUIEvent.getJson();
                        TResultOnline2 tResultOnline2 = new Gson().fromJson(json, TResultOnline2.class);
                        if (tResultOnline2.getCode() == 4) {
                            L.e("url", "列表socket刷新了");
                            Online[] pushedOnlines=  tResultOnline2.getD();
                            //刷新列表
                            if (pushedOnlines!=null) {
                                //刷新数据
                                if (page_index == 0) {
                                    onlines.clear();

                                    for (int i = 0; i < pushedOnlines.length; i++) {
                                        onlines.add(pushedOnlines[i]);
                                    }
                                    // An empty push clears the list and tells the old adapter.
                                    if(onlines.size()>0){
                                        nodata.setVisibility(View.GONE);
                                        onlineAdapter=new OnlineAdapter(R.layout.online_item, onlines,this);
                                        mRecyclerView.setAdapter(onlineAdapter);
                                    }else{
                                        onlineAdapter.notifyDataSetChanged();
                                    }



                                }
                            }
                        }
                    }catch (Exception e){

                    }

                }else
            if(mainUIEvent.getStatus()==100012){
                // Goes back to page 0, stores the chosen id, shows its title and reloads. Without
                // a network, only the filter and the title change.
                page_index=0;
                subject_id=mainUIEvent.getId();
                tv_title01.setText(mainUIEvent.getTitle());
                if (NetworkUtils.isNetworkAvailable(this)) {
                    // The loading dialog is closed by the what = 1 or what = 2 (failed) message.
                    mloadingview.show();
                    requestData2();
                } else {
                    ToastUtils.show("暂无网络");
                }
            }else if(mainUIEvent.getStatus()==100020){
                page_index=0;
                type=mainUIEvent.getId();
                tv_title02.setText(mainUIEvent.getTitle());

                if (NetworkUtils.isNetworkAvailable(this)) {
                    mloadingview.show();
                    requestData2();
                } else {
                    ToastUtils.show("暂无网络");
                }
            }else if(mainUIEvent.getStatus()==100021){
                page_index=0;
                teacher_status=mainUIEvent.getId();
                tv_title03.setText(mainUIEvent.getTitle());
                if (NetworkUtils.isNetworkAvailable(this)) {
                    mloadingview.show();
                    requestData2();
                } else {
                    ToastUtils.show("暂无网络");
                }
            }
        }
    }


    /**
     * Asks for a visitor token for the given question id and posts the body as what = 3. A network
     * failure is only logged, so the user sees no message.
     */
    private void getroomInfo(String id) {
        String url = "https://app.tutoring.example/api" + "/live/getVisitorToken" + "?token=" +
                JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken)+
                "&question_id="+id;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // the response carries room tokens, so only its arrival is logged
                L.e("URL","03");

                if (!StringUtils.isEmpty(result)) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }

            }
        });
    }

}
