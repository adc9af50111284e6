/*
 * Shows a vertical list of six default-constructed HomeStudent entries through AnswerAdapter, with
 * pull-to-refresh and load-more hooks that route through loadData. The page counter p and the page
 * total all_p control load-more: it moves p forward only while p is below all_p. Network
 * availability decides at start whether the no-data view and retry button appear. The retry button
 * resets the visible state and the page counter.
 */
package com.melrivo.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.adapter.AnswerAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.model.HomeStudent;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CollectionFragment extends BaseFragment {


    private static final Random RANDOM = new Random();
    private int p = 1;
    private int all_p;
    private boolean is_refresh;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private int order_status;
    private String keyword;
    private RelativeLayout nodata, mLoading;
    private int isGiftOrder = 0;
    public List<HomeStudent> homeStudents = new ArrayList<>();

    public static CollectionFragment newInstance(int id) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        // This local variable hides the field of the same name; the field is only assigned further
        // down and the adapter is set through the local.
        RecyclerView mRecyclerView = getViewById(R.id.mRecyclerView);

        // Six empty entries are added before any loading, so the list starts with six rows.
        for (int i = 0; i < 6; i++) {
            HomeStudent studentInfo = new HomeStudent();
            homeStudents.add(studentInfo);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is kept only in a local variable, so no other method here can notify it of
        // changes.
        AnswerAdapter answerAdapter = new AnswerAdapter(R.layout.ketang_item, homeStudents, getActivity());
        mRecyclerView.setAdapter(answerAdapter);
        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRecyclerView = getViewById(R.id.mRecyclerView);
        mRefreshLayout = getViewById(R.id.mRefreshLayout);
        /**
         * 刷新数据
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and calls loadData without checking the
                // network.
                p = 1;
                is_refresh = true;
                loadData(p);
            }
        });
        /**
         * 加载更多数据
         */
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with p at 2 and all_p at 3, p becomes 3 and page 3 is requested. Once p
                // equals all_p, the load-more spinner is simply closed.
                if (p < all_p) {
                    p++;
                    loadData(p);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });
        // At start, with a network, page 1 is requested and the no-data view and retry button stay
        // hidden; otherwise both are shown.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            p = 1;
            is_refresh = true;
            loadData(p);
            nodata.setVisibility(View.GONE);
            getViewById(R.id.tv_refresh_data).setVisibility(View.GONE);
        } else {
            getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
            nodata.setVisibility(View.VISIBLE);
        }

    }

    private void loadData(int p) {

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
        if (view.getId() == R.id.tv_refresh_data) {
            // With a network, the loading view is shown and paging goes back to page 1. Without
            // one, only a network-error toast is shown.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                mLoading.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                p = 1;

            } else {
                ToastUtils.show(getResources().getString(R.string.networkerror));
            }
        }

    }

    private String getRandomStringNumber() {
        // Returns a decimal string for a value from 0 to 99999.
        return String.valueOf(RANDOM.nextInt(100000));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
