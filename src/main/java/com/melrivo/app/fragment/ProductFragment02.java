/*
 * Shows the video list carried in this fragment's arguments, keeps exactly one entry marked as
 * selected, and broadcasts the chosen video on the EventBus. newInstance packs the details into
 * the argument bundle, onCreate reads them back, and initView builds the list from them, so
 * initView depends on onCreate having found the arguments. A click clears every select flag, sets
 * the clicked entry to 1, redraws the list and posts event status 4000 with that video.
 * Pull-to-refresh and load-more are switched off, though their listeners and the page counter p
 * are still wired up.
 */
package com.melrivo.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.VideoListAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.HomeStudent;
import com.melrivo.app.model.TResultZhuanlanDetails;
import com.melrivo.app.model.VideoDetail;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class ProductFragment02 extends BaseFragment {
    private static final Random RANDOM = new Random();
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private boolean is_refresh;
    /**
     * Page number passed to loadData: refresh and the initial load reset it to 1, and load-more
     * raises it only while it is below all_p.
     */
    private int p = 1;

    List<VideoDetail> videoDetails;
    /**
     * Both values go into the argument bundle, but onCreate reads back only the details object,
     * under the same "TResultZhuanlanDetails" key.
     */
    public static ProductFragment02 newInstance(int id, TResultZhuanlanDetails tResultZhuanlanDetails) {
        ProductFragment02 fragment = new ProductFragment02();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putSerializable("TResultZhuanlanDetails", tResultZhuanlanDetails);
        fragment.setArguments(bundle);
        return fragment;
    }
    TResultZhuanlanDetails tResultZhuanlanDetails;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field stays null, and initView calls getData() on it with no
        // check, so this fragment has to be built through newInstance.
        tResultZhuanlanDetails = (TResultZhuanlanDetails) (getArguments() != null ? getArguments().getSerializable("TResultZhuanlanDetails") : null);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_liuyan);
        mRecyclerView = getViewById(R.id.mRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

         // An empty array yields an empty list with nothing selected, because the loop below never
         // runs.
         VideoDetail[] videoDetail =  tResultZhuanlanDetails.getData().getVideo_list();
         // The adapter and the click handler share this list, so setting a flag on an entry
         // changes the same object the adapter draws.
         videoDetails = new ArrayList<VideoDetail>();
        // the first video starts out selected
        for(int i=0;i<videoDetail.length;i++){
            if(i==0){
                videoDetail[i].setSelect(1);
            }else{
                videoDetail[i].setSelect(0);
            }
            videoDetails.add(videoDetail[i]);
        }

        VideoListAdapter videoListAdapter = new VideoListAdapter(R.layout.list_video_item, videoDetails,getActivity());
        mRecyclerView.setAdapter(videoListAdapter);
        videoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter was built on videoDetails, so this is the same object as
                // videoDetails.get(position).
                VideoDetail videoDetail2 =     (VideoDetail)adapter.getItem(position);

                video_url = videoDetail2.getVideo_url();
                // All flags are cleared before one is set, which keeps a single selection: with
                // three items and a click on position 2 the flags become 0, 0, 1.
                for(int i=0;i<videoDetails.size();i++){
                    videoDetails.get(i).setSelect(0);
                }
                videoDetails.get(position).setSelect(1);

                // A full redraw is used because two rows change at once, the old selection and the
                // new one.
                videoListAdapter.notifyDataSetChanged();

                // Subscribers to MainUIEvent get status 4000 together with the clicked
                // VideoDetail. Its URL is also kept in video_url.
                EventBus.getDefault().post(new MainUIEvent(4000,videoDetail2));

            }
        });

        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        getViewById(R.id.tv_refresh_data).setOnClickListener(this);

        mRefreshLayout = getViewById(R.id.mRefreshLayout);

        // Both gestures are disabled, so the refresh and load-more listeners below fire only if
        // they are switched back on.
        mRefreshLayout.setEnableRefresh(false);

        mRefreshLayout.setEnableLoadMore(false);

          mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
              @Override
              public void onRefresh(RefreshLayout refreshLayout) {
                  p = 1;
                  is_refresh = true;
                  loadData(p);
              }
          });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Once p reaches all_p no page is requested, and finishLoadMore still closes the
                // load-more indicator so it does not keep spinning.
                if (p < all_p) {
                    p++;
                    loadData(p);
                } else {
                    mRefreshLayout.finishLoadMore();
                }
            }
        });

        // With a network, the first page is requested and the overlay and retry button are hidden.
        // Without one, both stay visible so the user can retry through onClick.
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

    /**
     * URL of the video last clicked in the list. It is null until the first click.
     */
    String   video_url ;
    private RelativeLayout nodata;
    private RelativeLayout mLoading;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The videos came with the course, so the retry only hides the no-data view over them and
        // resets the page to 1.
        if (id == R.id.tv_refresh_data) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                mLoading.setVisibility(View.GONE);
                nodata.setVisibility(View.GONE);
                p = 1;
            } else {
                // When offline, the overlay stays as it is and only the network-error message is
                // shown.
                ToastUtils.show(getResources().getString(R.string.networkerror));
            }
        }
    }


    private int order_status;

    private String keyword;
    private int all_p;

    @Override
    protected void onUserVisible() {
    }

    /**
     * Receives the page number from the initial load, from refresh and from load-more.
     */
    private void loadData(int p) {


   }


    /**
     * Returns a decimal string of a value from 0 to 99999, for example "4821". There are no
     * leading zeros, so the length varies.
     */
    private String getRandomStringNumber() {
        return String.valueOf(RANDOM.nextInt(100000));
    }



    public List<HomeStudent> homeStudents = new ArrayList<HomeStudent>();
    public List<String> strings = new ArrayList<String>();


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }


    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }


}
