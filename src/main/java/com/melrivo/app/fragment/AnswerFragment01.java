/*
 * Shows the user's live questions in a RecyclerView with pull-to-refresh, and reacts to EventBus
 * events by cancelling a question or fetching live-room credentials. Each request is enqueued on
 * OkHttp, and its callback posts the raw response body to mHandler as a Message; the handler
 * parses it with Gson and updates the views. The what code on each message picks the branch.
 * page_index is shared between the request builder and the handler: at 0 the handler replaces
 * liveQuestions, otherwise it appends. A successful cancel reloads the first page and posts
 * MainUIEvent(100015) to other subscribers.
 */
package com.melrivo.app.fragment;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.VideoUTILS;
import com.melrivo.app.adapter.AnswerAdapter01;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.LiveQuestion;
import com.melrivo.app.model.TResultCancle;
import com.melrivo.app.model.TResultLiveQuestion;
import com.melrivo.app.model.TResultrtmInfo;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.PermissionUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerFragment01 extends BaseFragment {

    private static final Random RANDOM = new Random();
    private int all_p;
    private boolean is_refresh;
    private RecyclerView mRecyclerView;

    private RelativeLayout nodata;
    private int order_status;

    private SmartRefreshLayout mRefreshLayout;
    private int p = 1;//pager
    private String keyword;
    private int isGiftOrder = 0;
    /**
     * The adapter holds this same list object, so the handler changes it in place and then
     * notifies or rebuilds the adapter.
     */
    public List<LiveQuestion> liveQuestions = new ArrayList<>();
    /**
     * Sent as the page_index query parameter. Every assignment here sets it to 0, so each load
     * asks for the first page and the handler takes its replace branch.
     */
    int page_index = 0;
    AnswerAdapter01 answerAdapter01;
    private RelativeLayout mLoading;

    /**
     * Stores id under the key "id" in the arguments bundle before the framework attaches the
     * fragment.
     */
    public static AnswerFragment01 newInstance(int id) {
        AnswerFragment01 fragment = new AnswerFragment01();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onUserVisible() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so a view recreated from the back stack
        // stays subscribed.
        EventBus.getDefault().register(this);

    }
    /**
     * Reacts only to statuses 100005 and 100006, both carrying a LiveQuestion. With no network it
     * shows a toast and sends no request. Any exception, for example from a null question, is
     * caught and dropped, so the event has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
        try {
            if (event != null) {
                if (event.getStatus() == 100005) {
                    LiveQuestion liveQuestion = event.getLiveQuestion();
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        cancle(liveQuestion.getQuestion_id());

                    } else {
                        ToastUtils.show("请检查网络");
                    }
                }
                if (event.getStatus() == 100006) {
                    LiveQuestion liveQuestion = event.getLiveQuestion();
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        getroomInfo(liveQuestion.getQuestion_id());

                    } else {
                        ToastUtils.show("请检查网络");
                    }
                }
            }
        } catch (Exception e) {

        }

    }
    /**
     * These four fields are filled from the rtm block of a what 3 reply and passed to
     * VideoUTILS.start.
     */
    String userName;
    String uid;
    String channelName;
    String buildToken;
    /**
     * Sends a GET with the stored IM token and question_id in the query. A failure is only logged,
     * so the user sees nothing; a non-empty body goes to the handler as what 3.
     */
    private void getroomInfo(String id) {
        String token = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);

        OkHttpClient okHttpClient =OkHttpUtils2.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url("https://app.example/api/live/getStudentLiveToken"+token+"&question_id="+id)
                .get()
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: "+e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread, and only the string crosses to the
                // handler, where the parsing happens.
                final String result = response.body().string();
                L.e("URL", "03");
//                进入窗口
                if (!StringUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Unregisters in the lifecycle step paired with the register in onCreate, so events stop
     * arriving once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
    /**
     * Builds the list with an empty adapter, wires the refresh gesture, and starts the first load
     * right away when a network is available.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        answerAdapter01 = new AnswerAdapter01(R.layout.answer_item01,liveQuestions,getActivity());
        mRecyclerView.setAdapter(answerAdapter01);
        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        // The fragment is the click listener; onClick below handles this view's id.
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        mRefreshLayout = getViewById(R.id.mRefreshLayout);
        // Load more is off, so the pull-down refresh and the retry view are the only ways to
        // reload.
        mRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh with a network resets page_index so the reply replaces the list.
                // Without one, only the no-data and retry views are shown.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    page_index = 0;
                    is_refresh = true;
                    loadData();
                    nodata.setVisibility(View.GONE);
                    getViewById(R.id.tv_refresh_data).setVisibility(View.GONE);
                } else {
                    getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.VISIBLE);

                }
            }
        });
        // The first load runs during view setup; without a network the retry view is shown
        // instead.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            p = 1;
            is_refresh = true;
            loadData();
            nodata.setVisibility(View.GONE);
            getViewById(R.id.tv_refresh_data).setVisibility(View.GONE);
        } else {
            getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
            nodata.setVisibility(View.VISIBLE);
        }
    }


    // what: 0 = question list, 1 = cancel result, 2 = failed list request, 3 = live room info
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 || msg.what == 2) {
                // Both finish calls run before parsing, so the refresh spinner stops even when the
                // reply reports a nonzero code or the request failed.
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
            if (msg.what == 0) {
                Gson gson = new Gson();
                TResultLiveQuestion result = gson.fromJson(msg.obj.toString(), TResultLiveQuestion.class);
                if (result.getCode() == 0) {
                    LiveQuestion[]  data = result.getData();
                    // On the first page a null data array leaves the list and adapter as they
                    // were. A non-null array replaces the contents, even an empty one.
                    if (page_index == 0) {

                        if (data != null) {
                            liveQuestions.clear();
                            for (int i = 0; i < data.length; i++) {
                                liveQuestions.add(data[i]);
                            }
                            if (liveQuestions.size() > 0) {
                                // A new adapter wraps the same liveQuestions list and replaces the
                                // old one. The field then points at it, so later
                                // notifyDataSetChanged calls reach the adapter that is shown.
                                answerAdapter01 = new AnswerAdapter01(R.layout.answer_item01,liveQuestions,getActivity());
                                mRecyclerView.setAdapter(answerAdapter01);
                                answerAdapter01.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    }
                                });
                            } else {
                                // An empty reply keeps the existing adapter and shows the empty
                                // view on it instead.
                                answerAdapter01.setEmptyView(getEmptyView(R.drawable.zanwuyanzheng, "无数据"));
                                answerAdapter01.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // For a later page the rows are appended to the existing list and the
                        // current adapter is notified.
                        for (int i = 0; i < data.length; i++) {
                            liveQuestions.add(data[i]);
                        }
                        if (answerAdapter01 != null) {
                            answerAdapter01.notifyDataSetChanged();
                        }
                    }
                }
            } else if (msg.what == 1) {
                Gson gson = new Gson();
                TResultCancle result = gson.fromJson(msg.obj.toString(), TResultCancle.class);
                // When the cancel succeeds, it shows the server's message, reloads the first page,
                // writes 0 under the "Zhibo" preference, and tells other subscribers with
                // MainUIEvent(100015). A nonzero code does nothing.
                if (result.getCode() == 0) {
                    ToastUtils.show(result.getMsg());
                    page_index = 0;
                    is_refresh = true;
                    loadData();
                    JlApplication.getInstance().saveSharedPreferences("Zhibo", 0);
                    EventBus.getDefault().post(new MainUIEvent(100015));

                }
            } else if (msg.what == 3) {
                Gson gson = new Gson();
                TResultrtmInfo result = gson.fromJson(msg.obj.toString(), TResultrtmInfo.class);
                // On code 0 it copies the rtm credentials into fields. If camera, audio and
                // storage are all granted, the video session starts; otherwise a request for those
                // three permissions goes out with request code 100002 and the session is not
                // started in this call. A nonzero code shows the server's message.
                if (result.getCode() == 0) {
                    ToastUtils.show("准备进入直播间 请稍等");
                    userName=result.getData().getRtm().getUserName();
                    uid =result.getData().getRtm().getUid();
                    channelName = result.getData().getRtm().getChannelName();
                    buildToken = result.getData().getRtm().getBuildToken();
                    String roomName = result.getData().getRtm().getRoomName();
                    if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        VideoUTILS.INSTANCE.start(buildToken, getActivity(), roomName, channelName, uid, userName, 2);
                    } else {
                        PermissionGen.needPermission(getActivity(), 100002,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,

                                });
                    }
                } else {
                    ToastUtils.show(result.getMsg());
                }
            }
        }
    };


    /**
     * Sends a POST with question_id as a form field and the token in the query. A failure is only
     * logged; a non-empty body reaches the handler as what 1.
     */
    private void cancle(String id) {
        String token = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);

        OkHttpClient okHttpClient = OkHttpUtils2.getInstance().getOkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("question_id",id);
        Request request = new Request.Builder()
                .url("https://app.example/api/live/cancelLive"+token)
                .post(builder.build())
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: "+e.getMessage());

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                L.e("URL", result);
                if (!StringUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Requests one page of 10 using the current page_index. A network failure sends what 2 so the
     * loading view and spinners stop. An empty body sends no message, which leaves them running.
     */
    private void loadData() {
        String token = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder()
                .url("https://app.example/api/live/myQuestion"+token+"&page_index="+page_index+"&page_size=10")
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: "+e.getMessage());
                mHandler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                L.e("URL", result);
                if (!StringUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With a network, this shows the loading view and loads the first page again.
        if (v.getId() == R.id.tv_refresh_data) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                mLoading.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                p = 1;
                page_index = 0;
                loadData();

            } else {
                ToastUtils.show(getResources().getString(R.string.networkerror));
            }
        }
    }
    /**
     * Returns a decimal string from 0 to 99999, since nextInt(100000) excludes its bound; a draw
     * of 4821 gives "4821".
     */
    private String getRandomStringNumber() {
        return String.valueOf(RANDOM.nextInt(100000));
    }

}
