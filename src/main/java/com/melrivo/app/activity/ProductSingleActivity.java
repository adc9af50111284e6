/*
 * Shows one product's detail screen with a video player and a row of tab pages. On create it
 * checks connectivity, then either fetches the product over HTTP or shows the no-data view with a
 * refresh prompt. The network callback runs off the main thread and hands the response body to
 * mHandler, which parses it into result, starts the first listed video and builds the pages from
 * result plus the INDEX and TITLE resource arrays. A MainUIEvent with status 4000 posted on
 * EventBus swaps the playing video. Pausing and back presses go through the player's static
 * controls.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.melrivo.app.CustomJzvd.MyJzvdStd;
import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.fragment.ProductFragment01;
import com.melrivo.app.fragment.ProductFragment02;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultZhuanlanDetails;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductSingleActivity extends AppCompatActivity implements View.OnClickListener {



    MyJzvdStd myJzvdStd;
    TextView tv_video_title;

    TextView tv_video_kejian;

    /**
     * videoUrl, videoTitle and videoPic hold the current video source, title and thumbnail; they
     * are replaced by the first list entry on a successful load or by a status 4000 event.
     */
    String videoUrl = "http://tanzi27niu.cdsb.mobi/wps/wp-content/uploads/2017/05/2017-05-17_17-33-30.mp4";
    String videoTitle ;
    String videoPic ="https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fc-ssl.duitang.com%2Fuploads%2Fitem%2F202004%2F17%2F20200417112625_V8FGP.thumb.1000_0.jpeg&refer=http%3A%2F%2Fc-ssl.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1646010424&t=12322d345c7a143ef0c2ea2ef9986858";

    RelativeLayout nodata;

    RelativeLayout mLoading;



    RecyclerView mRecyclerView;

    //左下角模块
    ScrollView  ll_left;

    String ID;

    private ViewPager mViewPager;
    /**
     * tablyout
     */
    private SlidingTabLayout mTabLayout;

    /**
     * Each INDEX entry is one tab page: its length sets the page count and its value goes to that
     * page's fragment; TITLE is indexed by the same position, so it must be at least as long as
     * INDEX.
     */
    private int[] INDEX;
    private String[] TITLE;



    /**
     * Last parsed server response; fragments receive it when they are created, so it has to be set
     * before the adapter is attached, as the handler does.
     */
    TResultZhuanlanDetails result ;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_single);
        // Balanced by the unregister in onDestroy; while registered, MainUi receives events on the
        // main thread.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.black)
                .init();
        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        //视频播放详情
        myJzvdStd = findViewById(R.id.jz_video);
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_video_kejian = findViewById(R.id.tv_video_kejian);
        //无数据显示
        nodata = findViewById(R.id.nodata);
        mLoading = findViewById(R.id.mloading);


        // Online, the spinner stays up until mHandler hides it; only the offline branch reveals
        // the refresh control.
        if(NetworkUtils.isNetworkAvailable(ProductSingleActivity.this)){
            mLoading.setVisibility(View.VISIBLE);
            requestData();
        }else{
            nodata.setVisibility(View.VISIBLE);
            ToastUtils.show("请检查网络");
            findViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
        }

        /**
         * 左下角模块
         */
        ll_left  = findViewById(R.id.ll_left);

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mTabLayout = findViewById(R.id.mTablayout);
        // The tab strip is hidden here, though it is still bound to the pager once data arrives.
        mTabLayout.setVisibility(View.GONE);

        mViewPager = findViewById(R.id.mViewPager);

        // These arrays are read after requestData has started, but the response is delivered
        // through mHandler on the main thread's queue, so it cannot be handled before onCreate
        // returns and both arrays are set.
        final Resources resources = getResources();
        TITLE = resources.getStringArray(R.array.product_title_single);
        INDEX =  resources.getIntArray(R.array.product_num_single);

    }



    //EventBus

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent mainUIEvent) {
        if (mainUIEvent != null) {
            // Only status 4000 changes the video; any other status is ignored.
            if (mainUIEvent.getStatus() == 4000) {
                videoUrl = mainUIEvent.getVideoDetail().getVideo_url();
                videoTitle = mainUIEvent.getVideoDetail().getTitle();
                videoPic =mainUIEvent.getVideoDetail().getImg_url();

                Glide.with(ProductSingleActivity.this).load(videoPic).into(myJzvdStd.thumbImageView);
                tv_video_title.setText(videoTitle);

                // Releases every player before the new source is set up, so the previous stream
                // stops before the new one starts.
                Jzvd.releaseAllVideos();
                myJzvdStd.setUp(videoUrl, videoTitle);
                myJzvdStd.startVideo();

            }
        }
    }

    public  List<String> strings = new ArrayList<>();

    /**
     * Created during activity construction with no explicit looper, so messages are handled on the
     * main thread and views can be touched directly.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the screen is gone is dropped.
            if (isDestroyed()) {
                return;
            }
            // A what value of 1 marks a response body from requestData, 2 a failed request.
            if (msg.what == 2) {
                mLoading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
            if (msg.what == 1) {
                mLoading.setVisibility(View.GONE);
                try {
                    result = new Gson().fromJson(msg.obj.toString(),TResultZhuanlanDetails.class);
                    // A nonzero code leaves the screen with the spinner hidden and nothing else
                    // filled in.
                    if (result.getCode() == 0) {
                        // With a missing or empty video list, the player keeps its starting values
                        // and is not started, but the view count and pages still load.
                        if(result.getData().getVideo_list() != null && result.getData().getVideo_list().length > 0)  {
                            videoUrl = result.getData().getVideo_list()[0].getVideo_url();
                            videoPic  = result.getData().getVideo_list()[0].getImg_url();
                            String title = result.getData().getVideo_list()[0].getTitle();
                            myJzvdStd.setUp(videoUrl,title);
                            Glide.with(ProductSingleActivity.this).load(videoPic).into(myJzvdStd.thumbImageView);
                            tv_video_title.setText(title);
                            myJzvdStd.startVideo();

                        }
                        tv_video_kejian.setText(result.getData().getFeature_info().getView_count());
                        // Each successful response attaches a fresh adapter and resets to the
                        // first page.
                        mViewPager.setAdapter(new ContentFragments(getSupportFragmentManager()));
                        mTabLayout.setViewPager(mViewPager);
                        position = 0;
                        mViewPager.setCurrentItem(position);

                    }
                } catch (JsonSyntaxException e) {
                    ToastUtils.show("数据异常或无数据");
                }
            }
        }
    };

    private void requestData() {
        // The path is the base plus ID, with the stored IM token as a query parameter; for
        // example, ID "42" gives .../features/42?token=<stored token>.
        String url = "https://app-server.example/api/features" + "/" + ID +"?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // enqueue runs both callbacks on an OkHttp worker thread, which is why they post to
        // mHandler instead of touching views.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: "+e.getMessage());
                mHandler.sendEmptyMessage(2);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // An OkHttp response body can be read only once, so it is kept in json for both
                // the log and the message.
                String json = response.body().string();


                L.e("URL", json);

                // An empty body sends no message, so the spinner stays visible and the no-data
                // view is not shown.
                if (!StringUtils.isEmpty(json)) {

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = json;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground stops all players, including one started by an event.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, for example to leave fullscreen; the activity
        // closes only when the player does not consume it.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    private class ContentFragments extends FragmentPagerAdapter {

        public ContentFragments(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 uses ProductFragment01 and every later page ProductFragment02; both receive
            // the INDEX value at that position and the shared result.
            if (position == 0) {
                return ProductFragment01.newInstance(INDEX[position],result);

            }
            return ProductFragment02.newInstance(INDEX[position],result);
        }

        @Override
        public int getCount() {
            return INDEX.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        }
    }
}
