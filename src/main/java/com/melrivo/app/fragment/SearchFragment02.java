/*
 * Lists the album results of a search and opens the tapped one in ProductActivity. newInstance
 * places SearchData in the arguments. onCreate registers with the EventBus and reads that data,
 * and initView copies the feature array into featureLists, binds DoubleAdapter and shows an
 * empty-state panel when nothing was found. Refresh and load-more are disabled, so the list comes
 * only from the arguments. The subscription taken in onCreate is dropped in onDestroyView.
 */
package com.melrivo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.activity.ProductActivity;
import com.melrivo.app.adapter.DoubleAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.FeatureList;
import com.melrivo.app.model.SearchData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment02 extends BaseFragment {
    private static final Random RANDOM = new Random();
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private boolean is_refresh;
    private int p = 1;
    private int isGiftOrder = 0;


    /**
     * The id is stored alongside the search data, but onCreate reads back only searchData.
     */
    public static SearchFragment02 newInstance(int id, SearchData searchData) {
        SearchFragment02 fragment = new SearchFragment02();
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
        // EventBus rejects a class that has no @Subscribe method when it registers. MainUi fills
        // that role.
        EventBus.getDefault().register(this);
        // getArguments() is used unchecked, so this fragment needs arguments from newInstance.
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
        // Removes the subscription taken in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        mRecyclerView = getViewById(R.id.mRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Each feature is copied into featureLists, the list shared by the adapter and the click
        // handler. A zero-length array leaves it empty and leads to the empty-state branch below.
        for(int i=0;i<searchData.getFeature_list().length;i++){
            featureLists.add(searchData.getFeature_list()[i]);
        }
        DoubleAdapter searchAdapter = new DoubleAdapter(R.layout.video_double_item,
                featureLists, getActivity());
        mRecyclerView.setAdapter(searchAdapter);

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // position indexes the same featureLists the adapter draws, so the ID sent belongs
                // to the tapped item. The "Single" extra is 1 here and 0 in the single-video list.
                intent.putExtra("ID", featureLists.get(position).getId());
                intent.putExtra("Single", 1); // 专辑 1
                startActivity(intent);

            }
        });


        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);

        mRecyclerView = getViewById(R.id.mRecyclerView);

        mRefreshLayout = getViewById(R.id.mRefreshLayout);


        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);

        // Nothing found: the overlay appears with the empty-result image in place of the
        // no-network image, and its message text is replaced.
        if(featureLists.size()<=0){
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
    List<FeatureList> featureLists = new ArrayList<FeatureList>();

    @Override
    protected void onUserVisible() {

    }


    /**
     * Returns a decimal string of a value from 0 to 99999, for example "52013". Its length varies
     * because there is no zero padding.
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
