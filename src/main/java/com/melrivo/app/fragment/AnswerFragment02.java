/*
 * Shows the user's questions in a RecyclerView with pull-to-refresh, and opens a detail activity
 * for the row that is tapped. loadData enqueues an OkHttp GET whose callback posts the raw body to
 * mHandler, which parses it with Gson into questions. One adapter, created in initView, wraps
 * questions for the fragment's whole life, so the handler changes that list in place and then
 * notifies the adapter. page_index chooses between replacing the list (0) and appending to it.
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
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AnswerFragment02 extends BaseFragment {

    private static final Random RANDOM = new Random();
    /**
     * Read from the arguments in onCreate; 0 when no arguments were set.
     */
    private int id;
    private boolean is_refresh;
    private RecyclerView mRecyclerView;
    private int all_p;
    private RelativeLayout nodata;
    private int order_status;
    private SmartRefreshLayout mRefreshLayout;
    private int p = 1;//pager
    private String keyword;
    private int isGiftOrder = 0;
    /**
     * liveQuestions is never filled here; the adapter uses questions.
     */
    public List<LiveQuestion> liveQuestions = new ArrayList<>();
    int page_index = 0;
    private RelativeLayout mLoading;
    AnswerListAdapter answerAdapter;
    /**
     * Backing list for answerAdapter and for click lookups; the handler clears and refills it
     * rather than replacing it.
     */
    List<Question> questions = new ArrayList<>();

    public static AnswerFragment02 newInstance(int id) {
        AnswerFragment02 fragment = new AnswerFragment02();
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
        id = getArguments() != null ? getArguments().getInt("id") : 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        answerAdapter = new AnswerListAdapter(R.layout.answer_item,questions,getActivity());
        mRecyclerView.setAdapter(answerAdapter);
        // position indexes questions directly, since the adapter wraps the same list, so the
        // tapped row's question_id goes to QuestionDeatilsActivity.
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent =new Intent(getActivity(), QuestionDeatilsActivity.class);
                intent.putExtra("question_id",questions.get(position).getQuestion_id());
                startActivity(intent);
            }
        });
        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        mRefreshLayout = getViewById(R.id.mRefreshLayout);
        // Load more is off, so reloads come only from the refresh gesture and the retry view.
        mRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets page_index so the reply takes the replace branch and clears the old rows.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    page_index = 0;
                    is_refresh = true;
                    loadData();
                    nodata.setVisibility(View.GONE);
                    getViewById(R.id.tv_refresh_data).setVisibility(View.GONE);
                } else {
                    // No request is sent offline, so the spinner is stopped here; otherwise
                    // nothing would finish it.
                    mRefreshLayout.finishRefresh();
                    getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.VISIBLE);

                }
            }
        });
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
            // A reply stops both spinners before parsing, so they stop even when the code is
            // nonzero or parsing throws. mLoading is not hidden on this path.
            if (msg.what == 0) {
             // Any exception from parsing or from a null data array on a later page is caught. The
             // list then keeps whatever state it reached.
             try{
                 mRefreshLayout.finishRefresh();
                 mRefreshLayout.finishLoadMore();
                 Gson gson = new Gson();
                 TResultQuestion result = gson.fromJson(msg.obj.toString(), TResultQuestion.class);
                 if (result.getCode() == 0) {
                     Question[]  data = result.getData();
                     // The list is cleared before the null check, so a first-page reply with null
                     // or empty data leaves no rows and shows the empty view.
                     if (page_index == 0) {
                         questions.clear();
                         if (data != null) {
                             for (int i = 0; i <data.length ; i++) {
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
                         // Appends a later page. A zero-length page marks load more as having no
                         // more data; for example, a reply with data [] on page_index 2 ends
                         // paging.
                         for (int i = 0; i < data.length; i++) {
                             questions.add(data[i]);
                         }
                         if (data.length == 0) {
                             mRefreshLayout.finishLoadMoreWithNoMoreData();
                         }
                         answerAdapter.notifyDataSetChanged();
                     }
                 }
             }catch (Exception e){

             }
            }
        }
    };

    /**
     * Asks for pages of 10 with is_updated_answe=0 in the query. A network failure sends what 2;
     * an empty body sends no message.
     */
    private void loadData() {
        String token = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder()
                .url("https://app.example/api/question/myQuestion"+token+"&page_index="+page_index+"&page_size=10&is_updated_answe=0")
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
        // This resets state, shows the loading view and loads the first page again.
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
     * Returns a decimal string from 0 to 99999; a draw of 73 gives "73".
     */
    private String getRandomStringNumber() {
        return String.valueOf(RANDOM.nextInt(100000));
    }

    /**
     * This class never registers with EventBus, so there is nothing to unregister here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
