/*
 * Shows a paged list of recommended questions fetched over HTTP, with pull-to-refresh, load-more,
 * search, a question dialog and two shortcuts to other screens. initView wires the views and, when
 * online, starts the first request for page 0. requestData2 sends a GET whose callbacks run off
 * the main thread and hand the result to mHandler, which updates the shared questions list and the
 * adapter. page_index is the state these paths share: refresh and retry set it to 0, load-more
 * raises it by one, and a failure lowers it again. Page 0 replaces the list, and any later page is
 * appended.
 */
package com.melrivo.app.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.activity.LiuYanAnswerActivity;
import com.melrivo.app.activity.LiuYanTiwenActivity;
import com.melrivo.app.activity.OnLineTeacherActivity;
import com.melrivo.app.activity.QuestionDeatilsActivity;
import com.melrivo.app.activity.SearchActivity;
import com.melrivo.app.adapter.AnswerListAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.Question;
import com.melrivo.app.model.TResultQuestion;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.QuestionDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class AnswerFragment extends BaseFragment {

    private SmartRefreshLayout mRefreshLayout;
    /**
     * Number of questions asked for per request; sent as page_size.
     */
    private int page_size = 10;
    /**
     * Zero-based page of the current request; 0 means the response replaces the list rather than
     * extending it.
     */
    private int page_index = 0;
    RecyclerView mRecyclerView;
    AnswerListAdapter answerAdapter;
    /**
     * Backing list handed to answerAdapter, so changes here show after notifyDataSetChanged, and
     * item clicks index it directly.
     */
    List<Question> questions = new ArrayList<>();
    RelativeLayout nodata;
    private OptionsPickerView pvOptions;
    /**
     * Filled with two entries at the end of initView; selectOption shows them in the picker.
     */
    private List<String> askOptions = new ArrayList<>();
    private RelativeLayout mLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_answer);
        getViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        // Retry button: starts over from page 0 when the network is up, otherwise only shows the
        // toast asking to check the network.
        getViewById(R.id.tv_refresh_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    page_index = 0;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        mRefreshLayout = getViewById(R.id.mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from page 0, so the response replaces the whole list.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    page_index = 0;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    // The page is advanced before the request is made. A failed request moves it
                    // back, so the next load-more asks for that page again.
                    page_index = page_index + 1;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        mRecyclerView = getViewById(R.id.mRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        answerAdapter = new AnswerListAdapter(R.layout.answer_item, questions, getActivity());
        mRecyclerView.setAdapter(answerAdapter);
        answerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), QuestionDeatilsActivity.class);
                // position indexes questions directly, and the question_id of that entry goes to
                // the details screen.
                intent.putExtra("question_id", questions.get(position).getQuestion_id());
                startActivity(intent);
            }
        });
        getViewById(R.id.tv_tiwen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionDialog dialog = new QuestionDialog(getActivity());
                dialog.show(Gravity.BOTTOM);
            }
        });
        getViewById(R.id.iv_wenda01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LiuYanAnswerActivity.class);
                startActivity(intent);
            }
        });
        getViewById(R.id.iv_wenda02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnLineTeacherActivity.class);
                startActivity(intent);
            }
        });
        // First load. The loading view is shown only here, so a refresh or load-more relies on the
        // refresh layout's own indicators. Offline, the no-data view and the retry button appear
        // instead.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            page_index = 0;
            mLoading.setVisibility(View.VISIBLE);
            requestData2();
        } else {
            nodata.setVisibility(View.VISIBLE);
            ToastUtils.show("请检查网络");
            getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
        }

        // Options for selectOption; index 0 and 1 map to the two screens chosen there.
        askOptions.add("留言问答");
        askOptions.add("直播问答");

    }

    /**
     * Builds and shows a one-level picker over askOptions. Choosing index 0 opens
     * LiuYanTiwenActivity, and any other index opens OnLineTeacherActivity. A new picker is built
     * on each call.
     */
    private void selectOption() {
        //条件选择器
        pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 == 0) {
                    Intent intent = new Intent(getActivity(), LiuYanTiwenActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), OnLineTeacherActivity.class);
                    startActivity(intent);
                }


            }
        })
                .setTitleText("")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(getResources().getColor(R.color.black))
                .setSubmitColor(getResources().getColor(R.color.main_color))
                .setTextColorCenter(Color.BLACK)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        // Only one list is given, so only options1 carries a choice.
        pvOptions.setPicker(askOptions);
        pvOptions.show();
    }

    private void requestData2() {
        // The token is read from the application's shared preferences on every request, so a
        // changed token applies to the next call.
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        // With page_index 2, the query ends in &page_index=2&page_size=10.
        String query = "?token=" + token + "&page_index=" + page_index + "&page_size=" + page_size;
        Request request = new Request.Builder()
                .url("https://app-server.example/api/question/recommend" + query)
                .get()
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, so they only post messages and
        // leave all view and list work to mHandler.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure sends what 2, which stops the loading view and the refresh or
                // load-more indicators.
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; it is kept as a string and passed on as msg.obj.
                String body = response.body().string();
                L.e("URL", body);
                // Only a non-empty body is forwarded as what 1; an empty one sends no message.
                if (!StringUtils.isEmpty(body)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = body;
                    mHandler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Created with the no-argument constructor when the fragment is constructed, so it runs on the
     * looper of that thread. what 1 carries a response body, and what 2 marks a failure.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // A failed request: the loading view and the spinners stop, and a load-more page is
                // asked for again next time.
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Only a load-more moves page_index above 0, so page 0 is never lowered. For
                // example, a failed request for page 3 leaves page_index at 2.
                if (page_index > 0) {
                    page_index = page_index - 1;
                }
            }
            if (msg.what == 1) {
                // Every response stops the loading view and both indicators before parsing,
                // whether or not it holds data.
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // Any exception in this block is caught, so the list and adapter stay as they were
                // at the point it was thrown.
                try {
                    Gson gson = new Gson();
                    TResultQuestion tResultQuestion = gson.fromJson(msg.obj.toString(), TResultQuestion.class);
                    // Only code 0 updates the list; any other code leaves it unchanged.
                    if (tResultQuestion.getCode() == 0) {
                        Question[] question = tResultQuestion.getData();
                        // Page 0 replaces the list: it is cleared first, and if nothing comes back
                        // the adapter shows the empty view with the no-data image and text.
                        if (page_index == 0) {
                            questions.clear();
                            if (question != null) {
                                for (int i = 0; i < question.length; i++) {
                                    questions.add(question[i]);
                                }
                                if (questions.size() > 0) {
                                    answerAdapter.notifyDataSetChanged();
                                } else {
                                    answerAdapter.setEmptyView(getEmptyView(R.drawable.ic_nodata_empty, "无数据"));
                                }
                            } else {
                                answerAdapter.setEmptyView(getEmptyView(R.drawable.ic_nodata_empty, "无数据"));
                            }
                        } else {
                            // A later page is appended, and an empty page marks the end of the
                            // data on the refresh layout.
                            for (int i = 0; i < question.length; i++) {
                                questions.add(question[i]);
                            }
                            if (question.length == 0) {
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


    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too fast, as judged by StringUtils.isFastClick, are dropped.
        if (StringUtils.isFastClick()) {
            return;
        }
        v.getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
