/*
 * Lists the question results of a search, taken from the SearchData in the arguments. onCreate
 * registers with the EventBus and reads that data, and initView copies the question array into
 * questions, binds AnswerListAdapter and shows an empty-state panel when there are no results.
 * Unlike the video and album lists, no item click listener is set. Refresh and load-more are
 * disabled, and the subscription is removed in onDestroyView.
 */
package com.melrivo.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.adapter.AnswerListAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.Question;
import com.melrivo.app.model.SearchData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @name 问答
 */
public class SearchFragment03 extends BaseFragment {
    private static final Random RANDOM = new Random();
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private boolean is_refresh;
    private int p = 1;
    private int isGiftOrder = 0;


    /**
     * The id is written to the bundle as well, but onCreate reads back only searchData.
     */
    public static SearchFragment03 newInstance(int id, SearchData searchData) {
        SearchFragment03 fragment = new SearchFragment03();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putSerializable("searchData", searchData);
        fragment.setArguments(bundle);
        return fragment;
    }

    SearchData searchData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a class that has no @Subscribe method when it registers. MainUi is that
        // method.
        EventBus.getDefault().register(this);
        // getArguments() is dereferenced unchecked, so the fragment must be created through
        // newInstance.
        searchData = (SearchData) getArguments().getSerializable("searchData");
    }

    @Override
    protected void setListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent ent) {
        if (ent != null) {
            ent.getStatus();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        mRecyclerView = getViewById(R.id.mRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A zero-length question array leaves the list empty and leads to the empty-state branch
        // below.
        for(int i=0;i<searchData.getQuestion_list().length;i++){
            questions.add(searchData.getQuestion_list()[i]);
        }
        AnswerListAdapter searchAdapter = new AnswerListAdapter(R.layout.answer_item,
                questions, getActivity());
        mRecyclerView.setAdapter(searchAdapter);
        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);

        mRecyclerView = getViewById(R.id.mRecyclerView);

        mRefreshLayout = getViewById(R.id.mRefreshLayout);


        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);

        // No questions: the overlay shows the empty-result image instead of the no-network image,
        // with replaced message text.
        if(questions.size()<=0){
            nodata.setVisibility(View.VISIBLE);
            getViewById(R.id.iv_no_network).setVisibility(View.GONE);
            getViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
            TextView txtNotData = getViewById(R.id.txtNotData);

            txtNotData.setText("无搜索结果");
        }

    }

    private RelativeLayout nodata;
    private RelativeLayout mLoading;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private int order_status;

    private String keyword;
    private int all_p;
    List<Question> questions = new ArrayList<Question>();

    @Override
    protected void onUserVisible() {

    }


    /**
     * Returns a decimal string of a value from 0 to 99999, for example "88", with no leading
     * zeros.
     */
    private String getRandomStringNumber() {
        return String.valueOf(RANDOM.nextInt(100000));
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }


}
