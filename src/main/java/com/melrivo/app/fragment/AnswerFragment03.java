/*
 * Shows the signed-in user's questions in a vertical list that can be refreshed by pulling down,
 * and opens a question's detail screen when a row is tapped. initView wires the list and the
 * refresh layout, then loadData sends a GET request through OkHttp. The OkHttp callback posts the
 * result to mHandler, either the response text as what 0 or an empty what 2 on failure. mHandler
 * parses the JSON with Gson and refills or extends the questions list. The adapter was built over
 * that same list, so notifyDataSetChanged is what makes the new rows appear. page_index decides
 * whether a reply replaces the list or is appended to it.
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
import com.melrivo.app.model.LiveQuestion;
import com.melrivo.app.model.Question;
import com.melrivo.app.model.TResultQuestion;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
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

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class AnswerFragment03 extends BaseFragment {


    /**
     * Source for getRandomStringNumber.
     */
    private static final Random RANDOM = new Random();
    AnswerListAdapter answerAdapter;
    private int p = 1;
    private int all_p;
    private boolean is_refresh;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private int order_status;
    private String keyword;
    private RelativeLayout nodata, mLoading;
    private int isGiftOrder = 0;
    private int id;
    public List<LiveQuestion> liveQuestions = new ArrayList<>();
    List<Question> questions = new ArrayList<>();
    int page_index = 0;

    public static AnswerFragment03 newInstance(int id) {
        AnswerFragment03 fragment = new AnswerFragment03();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the fragment was created without an arguments bundle.
        id = getArguments() != null ? getArguments().getInt("id") : 0;

    }

    @Override
    protected void setListener() {


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        mRecyclerView = getViewById(R.id.mRecyclerView);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        answerAdapter = new AnswerListAdapter(R.layout.answer_item, questions, getActivity());
        mRecyclerView.setAdapter(answerAdapter);
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), QuestionDeatilsActivity.class);
                // position indexes questions, the same list object the adapter displays, so row
                // and question stay aligned as long as the list is only changed on the handler's
                // thread.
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
        // With load-more turned off, pull-to-refresh and the retry button are the only user
        // actions that call loadData.
        mRefreshLayout.setEnableLoadMore(false);

        /**
         * 刷新数据
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // With a network, page_index goes back to 0 so the handler replaces the list
                // instead of appending to it. Without one, the spinner is closed at once and the
                // no-data view and retry button are shown.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    page_index = 0;
                    is_refresh = true;
                    loadData();
                    nodata.setVisibility(View.GONE);
                    getViewById(R.id.tv_refresh_data).setVisibility(View.GONE);
                } else {
                    mRefreshLayout.finishRefresh();
                    getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });
        // The first load runs when the view is built; loadData reads page_index, which starts at
        // 0, rather than p.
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

    private void loadData() {
        // The token comes from shared preferences and page_size is fixed at 10, so page_index 0
        // asks for the first ten questions, for example
        // "?token=...&page_index=0&page_size=10&is_updated_answe=1".
        String params = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken) +
                "&page_index=" + page_index + "&page_size=10&is_updated_answe=1";
        Request request = new Request.Builder()
                .url("https://service.example/api/question/myQuestion" + params)
                .get()
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so neither callback touches
        // views; both hand off to mHandler.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure sends what 2, which finishes a pull-to-refresh spinner.
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the HTTP status is; only the code field in the parsed
                // JSON decides success. An empty body posts no message at all.
                String res = response.body().string();
                L.e("URL", res);
                if (!StringUtils.isEmpty(res)) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = res;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        // The retry button shows the loading view and asks again for the first page.
        if (view.getId() == R.id.tv_refresh_data) {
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
     * A Handler built with no arguments uses the looper of the thread that creates the fragment,
     * which is where the list and view updates below run.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // A failed request: the loading view and the spinners stop.
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }

            if (msg.what == 0) {
                try {
                    // Both spinners are closed before parsing, so they stop even when the JSON
                    // cannot be parsed and the catch below is taken.
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    TResultQuestion bean = new Gson().fromJson(msg.obj.toString(), TResultQuestion.class);
                    // Any code other than 0 leaves the list and adapter as they were.
                    if (bean.getCode() == 0) {
                        Question[] data = bean.getData();
                        // Example: three questions on page 0 clear the list, add three rows and
                        // refresh. A null or empty data array leaves the list empty and sets an
                        // empty view with an image and a "no data" caption.
                        if (page_index == 0) {//第一页，下拉刷新
                            questions.clear();
                            if (data != null) {
                                for (int i = 0; i < data.length; i++) {
                                    questions.add(data[i]);
                                }
                                if (questions.size() > 0) {
                                    answerAdapter.notifyDataSetChanged();
                                } else {
                                    answerAdapter.setEmptyView(getEmptyView(R.drawable.zanwuyanzheng, "无数据"));
                                    answerAdapter.notifyDataSetChanged();
                                }
                            } else {
                                answerAdapter.setEmptyView(getEmptyView(R.drawable.zanwuyanzheng, "无数据"));
                                answerAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // For a later page the items are appended after the existing ones. A
                            // page of length 0 tells the refresh layout that nothing more can be
                            // loaded.
                            for (int i = 0; i < data.length; i++) {
                                questions.add(data[i]);
                            }
                            if (data.length == 0) {
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            answerAdapter.notifyDataSetChanged();
                        }


                    }

                } catch (Exception e) {
                }
            }
        }

    };


    private String getRandomStringNumber() {
        // Returns a decimal string for a value from 0 to 99999.
        return String.valueOf(RANDOM.nextInt(100000));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
