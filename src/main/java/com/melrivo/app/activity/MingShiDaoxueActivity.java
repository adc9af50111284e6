/*
 * Shows three lists, each filled by its own HTTP GET: weekly courses in a two-column grid,
 * teachers in a four-column grid and a vertical list of courses. The request methods run on OkHttp
 * threads and pass the raw JSON to mHandler. The Message's what code picks the list (0, 1, 2) or
 * marks a failure (3). The handler parses the JSON with Gson on the main thread and installs a
 * fresh adapter. Only the course list is filtered, by subject_id, is_hotm and tagid; MainUi
 * changes one of these on an EventBus event and refetches just that list.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.DaoxueAdapter;
import com.melrivo.app.adapter.HomeAdapter;
import com.melrivo.app.adapter.HomeMingshiAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.HomeWeek;
import com.melrivo.app.model.MingShiKeCheng;
import com.melrivo.app.model.TResultHomeTeacher;
import com.melrivo.app.model.TResultHomeWeek;
import com.melrivo.app.model.TResultMingShikecheng;
import com.melrivo.app.model.TResultTags;
import com.melrivo.app.model.TResultTags2;
import com.melrivo.app.model.Teacher;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.HotDialog;
import com.melrivo.app.views.KemuDialog;
import com.melrivo.app.views.Loadingview;
import com.melrivo.app.views.TagsDialog;
import com.melrivo.app.views.Titlebar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MingShiDaoxueActivity extends BaseActivity {

    /**
     * Subject filter sent with the course and tag requests. It stays empty until a 100012 event
     * sets it, so the first queries send subject_id with no value. It is also handed to KemuDialog
     * through setId.
     */
    private String subject_id = "";
    /**
     * Hot filter sent as is_hotm with every course request. It starts at "0", is replaced by the
     * id of a 100013 event and is handed to HotDialog through setId.
     */
    private String is_hotm = "0";
    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView02;
    RecyclerView mRecyclerView03;
    private HomeAdapter homeAdapter;
    HomeMingshiAdapter homeMingshiAdapter;
    DaoxueAdapter daoxueAdapter;
    /**
     * Backing lists owned by the activity. Each matching handler branch clears and refills one in
     * place and builds a new adapter over it, and the item click listeners read the clicked row
     * from these lists by position.
     */
    public List<HomeWeek> HomeWeeks = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    public List<MingShiKeCheng> featureModes = new ArrayList<>();

    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mLoading;
    private RelativeLayout nodata;
    private Titlebar mTitleBar;
    TextView tv_title01,tv_title02,tv_title03;
    Loadingview mloadingview;
    private String tagid;
    /**
     * Last tag dialog opened by getZhishiku, kept so a 100011 event can cancel it; it is null
     * until the first successful tag response.
     */
    TagsDialog tagsDialog;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it is bound to the main Looper and handleMessage runs where views may be touched. The
     * OkHttp callbacks reach the UI only through this handler.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, failures included, so whichever request answers first hides
            // the full-page loading overlay and ends a pull-to-refresh.
            mLoading.setVisibility(View.GONE);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            try {
                if (msg.what == 0) {
                    TResultHomeWeek tst = new Gson().fromJson(msg.obj.toString(), TResultHomeWeek.class);
                    // Only code 0 replaces the list; any other code leaves the previous week
                    // courses on screen.
                    if (tst.getCode() == 0) {
                        HomeWeek[] homeWeekS = tst.getData();
                        HomeWeeks.clear();
                        for (int i = 0; i < homeWeekS.length; i++) {
                            HomeWeeks.add(homeWeekS[i]);
                        }
                        // A new adapter and click listener are built on each response instead of
                        // updating the old adapter; a click opens ProductActivity with the course
                        // id under the ID extra.
                        homeAdapter = new HomeAdapter(R.layout.home_item, HomeWeeks,MingShiDaoxueActivity.this);
                        mRecyclerView.setAdapter(homeAdapter);
                        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(MingShiDaoxueActivity.this, ProductActivity.class);
                                intent.putExtra("ID", HomeWeeks.get(position).getId());
                                startActivity(intent);
                            }
                        });
                    }
                } else if (msg.what == 1) {
                    TResultHomeTeacher tst = new Gson().fromJson(msg.obj.toString(), TResultHomeTeacher.class);
                    if (tst.getCode() == 0) {
                        Teacher[] homeTeacherS = tst.getData();
                        teachers.clear();
                        for (int i = 0; i < homeTeacherS.length; i++) {
                            teachers.add(homeTeacherS[i]);
                        }
                        // Same rebuild for teachers, but a click opens TeacherDetailActivity and
                        // passes getTeacher_id rather than getId.
                        homeMingshiAdapter = new HomeMingshiAdapter(R.layout.home_mingshi_item, teachers,MingShiDaoxueActivity.this);
                        mRecyclerView02.setAdapter(homeMingshiAdapter);
                        homeMingshiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(MingShiDaoxueActivity.this, TeacherDetailActivity.class);
                                intent.putExtra("ID", teachers.get(position).getTeacher_id());
                                startActivity(intent);
                            }
                        });
                    }
                }  else if (msg.what == 3) {
                    // A failed request: the indicators above are cleared, and the dialog too.
                    mloadingview.dismiss();
                }  else if (msg.what == 2) {
                    // The dialog shown before filtered reloads is dismissed when a course
                    // response arrives, or a request fails (what == 3).
                    mloadingview.dismiss();
                    TResultMingShikecheng tst = new Gson().fromJson(msg.obj.toString(), TResultMingShikecheng.class);
                    if (tst.getCode() == 0) {
                        MingShiKeCheng[] keChengs = tst.getData();
                        featureModes.clear();
                        for (int i = 0; i < keChengs.length; i++) {
                            featureModes.add(keChengs[i]);
                        }
                        // With at least one course the list gets a click listener that opens
                        // ProductActivity. When data is an empty array, the else branch installs
                        // an adapter over the empty list with an empty view, so earlier results
                        // are cleared from the screen rather than left showing.
                        if (featureModes.size()>0){
                            daoxueAdapter = new DaoxueAdapter(R.layout.mingshi_ketang_item, featureModes,MingShiDaoxueActivity.this);
                            mRecyclerView03.setAdapter(daoxueAdapter);
                            daoxueAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(MingShiDaoxueActivity.this, ProductActivity.class);
                                    intent.putExtra("ID", featureModes.get(position).getId());
                                    startActivity(intent);                                }
                            });
                        }else {
                            featureModes.clear();
                            daoxueAdapter = new DaoxueAdapter(R.layout.mingshi_ketang_item, featureModes,MingShiDaoxueActivity.this);
                            mRecyclerView03.setAdapter(daoxueAdapter);
                            // The empty view pairs the no-data drawable with the text shown when
                            // no course matches the current filters.
                            daoxueAdapter.setEmptyView(getEmptyView(R.drawable.ic_nodata_empty,"无数据"));
                        }

                    }


                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mingshi);
        //绑定观察者
        EventBus.getDefault().register(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        // Must exist before initView sends the first requests, because the handler calls dismiss
        // on it for course responses and for failures.
        mloadingview = new Loadingview(this, R.style.custom_dialog2);

        // Kept as fields so MainUi can write the chosen subject and hot labels onto the first and
        // third tabs.
        tv_title01 = findViewById(R.id.tv_action01);
        tv_title02 = findViewById(R.id.tv_action02);
        tv_title03 = findViewById(R.id.tv_action03);

        initView();
        // Opens KemuDialog at the bottom of the screen with the current subject_id.
        findViewById(R.id.tv_action01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KemuDialog kemuDialog = new KemuDialog(MingShiDaoxueActivity.this);
                kemuDialog.setId(subject_id);
                kemuDialog.show(Gravity.BOTTOM);

            }
        });
        // Fetches tags for the current subject and opens them in a dialog; without a network only
        // a toast is shown and nothing is sent.
        findViewById(R.id.tv_action02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)){
                    getZhishiku();
                }else {
                    ToastUtils.show("暂无网络");
                }

            }
        });
        findViewById(R.id.tv_action03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotDialog hotDialog = new HotDialog(MingShiDaoxueActivity.this);
                hotDialog.setId(is_hotm);
                hotDialog.show(Gravity.BOTTOM);
            }
        });
    }

    /**
     * Requests the tag list for subject_id and, on code 0, opens a new TagsDialog and fills it.
     * The body is read on the OkHttp thread, then parsing and dialog work are posted to mHandler's
     * main thread. The same JSON is parsed twice: TResultTags for the code check and TResultTags2
     * for the data passed to setDatas with all three positions at 0. A failure is only logged;
     * this path shows no loading indicator to clear.
     */
    private void getZhishiku() {
        // The token is read from shared preferences on every call; an empty subject_id gives
        // subject_id= with no value.
        String url = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken) + "&subject_id="+subject_id;

        Request request = new Request.Builder()
                .url("https://app-server.example/api/tags" + url)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strres = response.body().string();
                L.e("URL", strres);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TResultTags tst = new Gson().fromJson(strres, TResultTags.class);
                            if (tst.getCode() == 0) {
                                tagsDialog = new TagsDialog(MingShiDaoxueActivity.this, new TagsDialog.AlbumListener() {
                                    @Override
                                    public void getSelect(String parent_id, String member_id, int parentPosition, int childPosition, int index) {

                                    }
                                });
                                // The dialog is shown before setDatas fills it, and it is stored
                                // in tagsDialog so a later 100011 event can cancel it.
                                tagsDialog.show(Gravity.BOTTOM);
                                TResultTags2 tags = new Gson().fromJson(strres, TResultTags2.class);
                                tagsDialog.setDatas(tags, 0, 0, 0);
                            }
                        } catch (Exception e) {
                            Log.d("TAG", "onResponse: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives MainUIEvent on the main thread and handles three status codes. Each stores
     * event.getId() as one course filter, then refetches only the course list; null events and
     * other statuses are ignored. The field is set before requestData3, so the new query already
     * carries it. Example: a 100012 event with id 5 sets subject_id to "5", shows the event title
     * on the first tab and requests courses with subject_id=5, while is_hotm and tagid keep their
     * last values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
        if (event != null){
            if (event.getStatus()==100011){
                // A tag choice also cancels the open tag dialog and, unlike the other two filters,
                // puts no label on a tab.
                tagid = event.getId();
                if (tagsDialog !=null){
                    tagsDialog.cancel();
                }
                // Without a network the filter is still stored, so the next refresh uses it even
                // though nothing is fetched now.
                if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)) {
                    mloadingview.show();
                    requestData3();
                } else {
                    ToastUtils.show("暂无网络");
                }
            }else if (event.getStatus()==100012){
                subject_id = event.getId();
                tv_title01.setText(event.getTitle());

                if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)) {
                    mloadingview.show();
                    requestData3();
                } else {
                    ToastUtils.show("暂无网络");
                }
            }else if (event.getStatus()==100013){
                // is_hotm takes the event id and its title goes on the third tab; the next course
                // query sends it.
                is_hotm = event.getId();
                tv_title03.setText(event.getTitle());

                if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)) {
                    mloadingview.show();
                    requestData3();
                } else {
                    ToastUtils.show("暂无网络");
                }
            }

        }
    }

    /**
     * Finds the views, sets layout managers and click handlers, then starts the first load. The
     * initial requests come last because the handler touches mLoading, mRefreshLayout and the
     * three lists, which must already be assigned when a response arrives.
     */
    private void initView() {

        // tv_more opens TeachersActivity with no extras.
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MingShiDaoxueActivity.this, TeachersActivity.class);
                startActivity(intent);
            }
        });
        mTitleBar = findViewById(R.id.mTitleBar);
        // The left title bar button closes the screen; the right one adds nothing to the default
        // behavior.
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();

            }

        });


        //课程
        mRecyclerView = findViewById(R.id.mRecyclerView01);
        //名师
        mRecyclerView02 = findViewById(R.id.mRecyclerView02);
        //导学
        mRecyclerView03 = findViewById(R.id.mRecyclerView03);


        // The horizontal LinearLayoutManager is replaced on the next line, so the teacher list
        // ends up as a four-column grid.
        LinearLayoutManager teacherManager = new LinearLayoutManager(this);
        teacherManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView02.setLayoutManager(teacherManager);
        mRecyclerView02.setLayoutManager(new GridLayoutManager(this, 4));


        LinearLayoutManager linearLayoutManager03 = new LinearLayoutManager(this);
        linearLayoutManager03.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView03.setLayoutManager(linearLayoutManager03);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Reloads week courses and teachers but not the filtered course list, and it does not show
        // the loading overlay.
        findViewById(R.id.ll_huanyipi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)) {
                    requestData();
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });

        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // Pull-to-refresh refetches all three lists, and the first response to reach the handler
        // ends the refresh animation. Without a network only a toast appears.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)) {
                    requestData();
                    requestData2();
                    requestData3();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        // Only pull-down is used; each response replaces a list whole rather than paging it.
        mRefreshLayout.setEnableLoadMore(false);
        nodata = findViewById(R.id.nodata);
        mLoading = findViewById(R.id.mloading);
        // Retry button on the no-data panel. With a network it swaps the panel for the loading
        // overlay and reruns all three requests; otherwise the panel stays visible.
        findViewById(R.id.tv_refresh_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)) {
                    nodata.setVisibility(View.GONE);
                    mLoading.setVisibility(View.VISIBLE);
                    requestData();
                    requestData2();
                    requestData3();
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
                }
            }
        });

        // First load. Without a network the no-data panel and its retry button are shown, and
        // nothing is requested until a retry or a pull-to-refresh.
        if (NetworkUtils.isNetworkAvailable(MingShiDaoxueActivity.this)) {
            mLoading.setVisibility(View.VISIBLE);
            requestData();
            requestData2();
            requestData3();
        } else {
            nodata.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the course list filtered by is_hotm, subject_id and tagid and posts it as what 2.
     * The filter values are read when the URL is built, so a later change does not affect a
     * request already sent. A network failure sends what 3, which dismisses mloadingview and the
     * overlay. An empty body sends no message, so the handler is not called for that response.
     */
    private void requestData3() {
        String url = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken) + "&is_hotm=" +is_hotm +"&subject_id="+subject_id+"&tagid="+tagid ;
        Request request = new Request.Builder()
            .url("https://app-server.example/api/master/course" + url)
            .get()
            .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strres = response.body().string();
                L.e("URL", strres);
                if (!StringUtils.isEmpty(strres)) {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = strres;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches the week courses with only the token and hands a non-empty body to the handler as
     * what 0. Failures send what 3, the same code as the other two requests, so the handler cannot
     * tell which request failed.
     */
    private void requestData() {
        String url = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder()
            .url("https://app-server.example/api/master/getWeekCourse" + url)
            .get()
            .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strres = response.body().string();
                L.e("URL", strres);
                if (!StringUtils.isEmpty(strres)) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = strres;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Same pattern as requestData for the teacher list, posted as what 1.
     */
    private void requestData2() {
        String url = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder()
            .url("https://app-server.example/api/home/teachers" + url)
            .get()
            .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strres = response.body().string();
                L.e("URL", strres);
                if (!StringUtils.isEmpty(strres)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = strres;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Pairs with the register call in onCreate; without it the bus would keep a reference to the
     * destroyed activity and deliver events to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑观察者
        EventBus.getDefault().unregister(this);
    }

}
