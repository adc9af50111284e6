/*
 * Shows a paged list of questions for one subject, fetched from a remote service with
 * pull-to-refresh and load-more. newInstance stores the subject id in the arguments, onCreate
 * reads it back, and initView wires the list, the refresh layout and the retry button, then starts
 * the first load if the network is up. Each load goes through loadData, whose OkHttp callbacks
 * hand the body or a failure to mHandler as message 1 or 2. The handler parses the page and either
 * replaces or extends the questions list that the adapter shows. For that reason page_index must
 * still describe the requested page when its reply is handled.
 */
package com.melrivo.app.fragment;

import android.content.Intent;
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
import com.melrivo.app.activity.QuestionDeatilsActivity;
import com.melrivo.app.adapter.AnswerListAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.HomeStudent;
import com.melrivo.app.model.Question;
import com.melrivo.app.model.TResultQuestion;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 留言解答
 */
public class LiuYanAnswerFragment extends BaseFragment {

    private static final Random RANDOM = new Random();
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private int p = 1;//	页码
    AnswerListAdapter answerAdapter;

    private int isGiftOrder = 0;
    public List<HomeStudent> homeStudents = new ArrayList<>();


    private String keyword;
    private RelativeLayout nodata, mLoading;
    /**
     * page_size is sent as the page length, and page_index is zero-based: index 0 replaces the
     * list and any higher index appends to it. For example, after two successful load-mores
     * page_index is 2, and the third page of 10 goes onto the end.
     */
    private int page_size = 10, page_index = 0, all_p, order_status;
    String subject_id;
    /**
     * This same list instance is handed to the adapter, so the handler edits it in place and then
     * calls notifyDataSetChanged. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    List<Question> questions = new ArrayList<>();
    private boolean is_refresh;


    /**
     * The subject id travels in the fragment arguments under "id" and is read back in onCreate, so
     * it comes back with the arguments when the system recreates the fragment.
     */
    public static LiuYanAnswerFragment newInstance(String id) {
        LiuYanAnswerFragment fragment = new LiuYanAnswerFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subject_id = getArguments().getString("id");
        }
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        mRecyclerView = getViewById(R.id.mRecyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        answerAdapter = new AnswerListAdapter(R.layout.answer_item, questions, getActivity());
        mRecyclerView.setAdapter(answerAdapter);


        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), QuestionDeatilsActivity.class);
                // position indexes questions directly, which stays valid because the adapter is
                // backed by that same list.
                intent.putExtra("question_id", questions.get(position).getQuestion_id());
                startActivity(intent);
            }
        });

        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);

        mRecyclerView = getViewById(R.id.mRecyclerView);
        mRefreshLayout = getViewById(R.id.mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // A pull-to-refresh sets page_index back to 0, which makes the handler clear
                    // the list before adding the reply.
                    page_index = 0;
                    loadData();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // page_index is raised before the request and lowered again if the request
                    // fails, so a failed load-more asks for that page on the next try.
                    page_index += 1;
                    loadData();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });

        // The first load starts only when a network is available. Without one, the no-data view
        // and the refresh button appear, and that button leads to onClick for a retry.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            is_refresh = true;
            loadData();
            nodata.setVisibility(View.GONE);
            getViewById(R.id.tv_refresh_data).setVisibility(View.GONE);

        } else {
            getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
            nodata.setVisibility(View.VISIBLE);
        }
    }


    private void loadData() {
        String Url = "https://edu-service.example/api/questions";
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        // The query carries the stored token, page_size, subject_id and the current page_index,
        // joined as they stand; page_index is read at request time.
        String params = "?token=" + token + "&page_index=" + page_index + "&page_size=" + page_size + "&subject_id=" + subject_id;

        //创建Request对象
        Request request = new Request.Builder()
                .url(Url + params)
                .get()
                .build();
        //将Request对象封装为call对象
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // onFailure and onResponse run on an OkHttp worker thread, so neither touches
                // views; a failed call posts message 2 instead.
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(2);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read here into a string. Any reply the
                // server sends, whatever its HTTP status, goes on as message 1. An empty body
                // sends no message at all, so the spinners and loading view stay as they were.
                String bodyString = response.body().string();
                L.e("URL", bodyString);
                if (!StringUtils.isEmpty(bodyString)) {
                    Message msg_success = new Message();
                    msg_success.what = 1;
                    msg_success.obj = bodyString;
                    mHandler.sendMessage(msg_success);
                }
            }
        });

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
        switch (v.getId()) {

            case R.id.tv_refresh_data:
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    mLoading.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    // The loading view is shown and the first page loads again.
                    p = 1;
                    page_index = 0;
                    loadData();
                } else {
                    ToastUtils.show(getResources().getString(R.string.networkerror));
                }
                break;
        }
    }


    /**
     * Handler() binds to the looper of the thread that builds the fragment, and loadData's
     * messages are handled there, where the views and questions are touched.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // A failed request: the loading view and the spinners stop, and a load-more page is
                // asked for again next time.
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                if (page_index > 0) {
                    page_index -= 1;
                }
            }
            if (msg.what == 1) {
                // The spinners are stopped before parsing, so they end even when the JSON cannot
                // be read and the catch below takes the error.
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                try {
                    String json = msg.obj.toString();
                    Gson gson = new Gson();
                    TResultQuestion result = gson.fromJson(json, TResultQuestion.class);
                    // Only code 0 changes the list; any other code leaves the list and the screen
                    // as they were.
                    if (result.getCode() == 0) {
                        Question[] pageQuestions = result.getData();

                        // On the first page the list is cleared first, and an empty array shows
                        // the empty view instead of rows.
                        if (page_index == 0) {
                            questions.clear();
                            if (pageQuestions.length > 0) {
                                for (int i = 0; i < pageQuestions.length; i++)
                                    questions.add(pageQuestions[i]);

                                if (questions.size() > 0) {
                                    answerAdapter.notifyDataSetChanged();
                                } else {
                                    answerAdapter.setEmptyView(getEmptyView(R.drawable.zanwuyanzheng, "无数据"));
                                }
                            } else {
                                answerAdapter.setEmptyView(getEmptyView(R.drawable.zanwuyanzheng, "无数据"));
                            }
                        } else {
                            // A later page is appended. A page with no items marks the end, so the
                            // layout stops offering load-more. page_index stays at that empty
                            // page: for example it stays at 3 after pages 0 to 2 filled the list.
                            for (int i = 0; i < pageQuestions.length; i++)
                                questions.add(pageQuestions[i]);

                            if (pageQuestions.length == 0) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            answerAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON throws inside fromJson, before the list is touched, and is
                    // only printed here.
                    e.printStackTrace();
                }
            }
        }
    };


    private String getRandomStringNumber() {
        return String.valueOf(RANDOM.nextInt(100000));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
