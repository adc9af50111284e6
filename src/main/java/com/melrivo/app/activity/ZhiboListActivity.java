/*
 * Fetches the recommended live courses into homeZhibos, the list the adapter was built on. A
 * refresh clears and refills that same list. One request serves the first load, pull-to-refresh
 * and the retry button. The first load goes through onClick on the retry view, so the network
 * check and the loading and no-data views are handled in one place.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.melrivo.app.R;
import com.melrivo.app.adapter.HomeZhiboAdapter;
import com.melrivo.app.model.HomeZhibo;
import com.melrivo.app.model.TResultHomeZhiboInfo;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.Titlebar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * The live courses (HomeFragment's live shortcut); a course opens ProductZhiboActivity.
 */
public class ZhiboListActivity extends BaseActivity {
    /**
     * Shared by reference with the adapter. It must be changed in place, then followed by
     * notifyDataSetChanged, and never replaced with a new list.
     */
    private final List<HomeZhibo> homeZhibos = new ArrayList<>();
    private HomeZhiboAdapter adapter;
    private SmartRefreshLayout mRefreshLayout;
    private View mLoading;
    private View nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibo_list);
        // BaseActivity.onCreate has already created mImmersionBar, so it is configured directly
        // here.
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.white).init();
        Titlebar mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }
        });
        mLoading = findViewById(R.id.mloading);
        nodata = findViewById(R.id.nodata);
        findViewById(R.id.tv_refresh_data).setOnClickListener(this);
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HomeZhiboAdapter(R.layout.home_zhibo_item, homeZhibos, this);
        mRecyclerView.setAdapter(adapter);
        // The empty view stands in for the list while it has no rows, for example before the first
        // response or after an empty result.
        adapter.setEmptyView(getEmptyView(R.drawable.ic_nodata_empty, "暂无直播课"));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(ZhiboListActivity.this, ProductZhiboActivity.class);
                intent.putExtra("ID", homeZhibos.get(position).getId());
                startActivity(intent);
            }
        });
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // Load-more is off; each refresh replaces the whole list.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getZhiboList();
            }
        });
        // Uses the retry path for the first load, so the same network check applies.
        onClick(findViewById(R.id.tv_refresh_data));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refresh_data) {
            // With a network, the no-data view is hidden and the loading view shows until the
            // response. Without one, the no-data view and its retry button show and no request is
            // made.
            if (NetworkUtils.isNetworkAvailable(this)) {
                nodata.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                getZhiboList();
            } else {
                nodata.setVisibility(View.VISIBLE);
                v.setVisibility(View.VISIBLE);
                ToastUtils.show("请检查网络");
            }
        }
    }

    private void getZhiboList() {
        OkHttpUtils2.get()
                .url("https://api.learning.example/api/live/recommendLiveCourse")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both outcomes end the pull-to-refresh animation and hide the loading
                        // view, whichever path started the request.
                        mRefreshLayout.finishRefresh();
                        mLoading.setVisibility(View.GONE);
                        ToastUtils.show(getString(R.string.networkerror));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mRefreshLayout.finishRefresh();
                        mLoading.setVisibility(View.GONE);
                        TResultHomeZhiboInfo result = new Gson().fromJson(response, TResultHomeZhiboInfo.class);
                        // Code 0 replaces the whole list; any other code keeps the old rows and
                        // shows the server's message.
                        if (result.getCode() == 0) {
                            homeZhibos.clear();
                            // Arrays.asList wraps the returned array, so addAll can copy its
                            // elements into the shared list.
                            homeZhibos.addAll(Arrays.asList(result.getData()));
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(result.getMsg());
                        }
                    }
                });
    }
}
