/*
 * Builds a home screen whose parts are filled by five separate HTTP requests: weekly courses in a
 * two-column grid (mRecyclerView), teachers in mRecyclerView02, a recommended list in
 * mRecyclerView04, the user's avatar, and a config flag that shows or hides the mRecyclerView04
 * section. initView wires the views and click handlers, then fires the requests if the network is
 * up, and pull-to-refresh and the ll_huanyipi button fire them again. The weekly-course and
 * teacher requests are raw OkHttp calls whose background callbacks post the body to mHandler,
 * which parses it with Gson and rebuilds the adapter. Each successful response clears and refills
 * the public list that its adapter reads and that its item clicks index by position.
 */
package com.melrivo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.activity.LiuYanAnswerActivity;
import com.melrivo.app.activity.MingShiDaoxueActivity;
import com.melrivo.app.activity.OnLineTeacherActivity;
import com.melrivo.app.activity.ProductActivity;
import com.melrivo.app.activity.ProductZhiboActivity;
import com.melrivo.app.activity.SearchActivity;
import com.melrivo.app.activity.ShiyongShouceActivity;
import com.melrivo.app.activity.TeacherDetailActivity;
import com.melrivo.app.activity.TeachersActivity;
import com.melrivo.app.activity.ZhiboListActivity;
import com.melrivo.app.adapter.HomeAdapter;
import com.melrivo.app.adapter.HomeMingshiAdapter;
import com.melrivo.app.adapter.HomeZhiboAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.HomeWeek;
import com.melrivo.app.model.HomeZhibo;
import com.melrivo.app.model.StoreInfoEvent;
import com.melrivo.app.model.TResultConfig;
import com.melrivo.app.model.TResultHomeTeacher;
import com.melrivo.app.model.TResultHomeWeek;
import com.melrivo.app.model.TResultHomeZhiboInfo;
import com.melrivo.app.model.TResultUserInfo;
import com.melrivo.app.model.Teacher;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.BanjiDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes to EventBus for its whole lifetime and extends BaseFragment, whose initView hook
 * builds the whole screen here.
 */
public class HomeFragment extends BaseFragment {
    /**
     * Shared by the weekly-course adapter and its click handler; both see the same list, so a
     * click at position n opens the n-th item of the latest successful response.
     */
    public List<HomeWeek> HomeWeeks = new ArrayList<>();
    public List<Teacher> teachers = new ArrayList<>();
    public List<HomeZhibo> homeZhibos = new ArrayList<>();
    private HomeAdapter homeAdapter;
    HomeMingshiAdapter homeMingshiAdapter;
    RecyclerView mRecyclerView, mRecyclerView02, mRecyclerView04;
    int page = 1;
    private RelativeLayout nodata, mLoading;
    private SmartRefreshLayout mRefreshLayout;
    ImageView iv_home_action05;
    LinearLayout ll_zhibo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus rejects a second register of the same
        // subscriber, so this must stay in a callback that runs once per instance.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Info(StoreInfoEvent user) {
        if (user != null) {
            user.getStatus();
        }

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must come first, since every getViewById lookup below searches the layout set here.
        setContentView(R.layout.fragment_home);
        TextView tvSearch = getViewById(R.id.tv_search);
        // Routed to this fragment's own onClick, which handles the search view and applies the
        // fast-click guard.
        tvSearch.setOnClickListener(this);

        mRecyclerView = getViewById(R.id.mRecyclerView01);
        mRecyclerView02 = getViewById(R.id.mRecyclerView02);
        mRecyclerView04 = getViewById(R.id.mRecyclerView04);
        nodata = getViewById(R.id.nodata);
        mLoading = getViewById(R.id.mloading);
        nodata = getViewById(R.id.nodata);
        // The retry button reruns only the weekly-course, teacher and user requests; the
        // recommended list and the config flag are not fetched again from here.
        getViewById(R.id.tv_refresh_data).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    mLoading.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    requestData();
                    requestData2();
                    getUserInfo();
                } else {
                    // Without network the retry button stays visible and the no-data panel
                    // returns, so the user can tap again.
                    getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }
        });

        LinearLayoutManager layoutManagers = new LinearLayoutManager(getContext());
        layoutManagers.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView04.setLayoutManager(layoutManagers);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView02.setLayoutManager(layoutManager);

        // This second layout manager replaces the horizontal one set just above, so
        // mRecyclerView02 lays out as a four-column grid.
        GridLayoutManager mRecyclerViewGridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView02.setLayoutManager(mRecyclerViewGridLayoutManager);

        // Two columns, so weekly courses appear in pairs per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // mLoading is hidden only in mHandler, which runs when the weekly-course or teacher
        // response comes back, or one of them fails (what == 2).
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            mLoading.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            requestData();
            requestData2();
            getUserInfo();
            getZhiboList();
            getConfig();
        } else {
            mLoading.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
            getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
        }

        getViewById(R.id.ll_huanyipi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a toast and sends nothing when offline; the spinner and no-data panel are
                // not touched on either path.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show("请检查网络");
                    return;
                }
                // Reruns all five requests, unlike the retry button, but without showing mLoading.
                requestData();
                requestData2();
                getUserInfo();
                getZhiboList();
                getConfig();
            }
        });


        getViewById(R.id.ll_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (StringUtils.isFastClick()) { // 控制点击事件放抖动
                    return;
                }
                // A new dialog is built on each tap, shown anchored at the bottom of the screen.
                BanjiDialog banjiDialog = new BanjiDialog(getActivity());
                banjiDialog.show(Gravity.BOTTOM);
            }
        });

        getViewById(R.id.iv_home_action01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MingShiDaoxueActivity.class);
                startActivity(intent);
            }
        });

        getViewById(R.id.iv_home_action02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), OnLineTeacherActivity.class);
                startActivity(intent);
            }
        });

        getViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TeachersActivity.class);
                startActivity(intent);
            }
        });

        getViewById(R.id.iv_home_action03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), LiuYanAnswerActivity.class);
                startActivity(intent);
            }
        });

        getViewById(R.id.iv_home_action04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ShiyongShouceActivity.class);
                startActivity(intent);
            }
        });

        iv_home_action05 = getViewById(R.id.iv_home_action05);
        iv_home_action05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ZhiboListActivity.class);
                startActivity(intent);
            }
        });

        mRefreshLayout = getViewById(R.id.mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Without network the refresh ends at once; otherwise getZhiboList's answer or
                // error ends it.
                if (NetworkUtils.isNetworkAvailable(mActivity)) {
                    getZhiboList();
                    requestData();
                    requestData2();
                    getUserInfo();
                    getConfig();

                } else {
                    mRefreshLayout.finishRefresh();
                    ToastUtils.show("请检查网络");
                }
            }
        });
        // Only pull-to-refresh is used; nothing here loads further pages.
        mRefreshLayout.setEnableLoadMore(false);

        ll_zhibo = getViewById(R.id.ll_zhibo);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including when the user returns from one of the activities opened
        // here, so a changed avatar shows up without a refresh.
        getUserInfo();
    }


    /**
     * Fetches the recommended list for mRecyclerView04 and is the only request that ends a
     * pull-to-refresh, on error or on response.
     */
    private void getZhiboList() {
        OkHttpUtils2.get()
                .url("https://api.learning.example/api/live/recommendLiveCourse")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        L.e("url" + e.getMessage());
                        // Without this the refresh header would keep spinning after a failed
                        // request.
                        mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Called before parsing, so the refresh header stops even if the body is
                        // malformed. An onError ends the refresh too.
                        mRefreshLayout.finishRefresh();
                        try {
                            TResultHomeZhiboInfo resultData = new Gson().fromJson(response, TResultHomeZhiboInfo.class);
                            // Only code 0 replaces the list; any other code leaves the current
                            // adapter and its data as they were.
                            if (resultData.getCode() == 0) {
                                HomeZhibo[] homeZhiboS = resultData.getData();
                                // Cleared before copying so a second response does not append to
                                // the first; if the data array is null the loop throws after the
                                // clear, and the catch below swallows it.
                                homeZhibos.clear();

                                for (int i = 0; i < homeZhiboS.length; i++) {
                                    homeZhibos.add(homeZhiboS[i]);
                                }

                                // A new adapter is made per response rather than notifying the old
                                // one, so the click listener must be attached to each new
                                // instance.
                                HomeZhiboAdapter homeAdapter = new HomeZhiboAdapter(R.layout.home_zhibo_item, homeZhibos, getActivity());
                                mRecyclerView04.setAdapter(homeAdapter);
                                homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Intent intent = new Intent(getActivity(), ProductZhiboActivity.class);
                                        // The list is read at click time, so the id comes from the
                                        // latest response held in homeZhibos.
                                        intent.putExtra("ID", homeZhibos.get(position).getId());
                                        startActivity(intent);
                                    }
                                });


                            }
                        } catch (Exception e) {
                        }
                    }
                });

    }


    /**
     * Reads the server config to decide whether the section that uses iv_home_action05, ll_zhibo
     * and mRecyclerView04 is shown.
     */
    private void getConfig() {

        OkHttpUtils2.get()
                .url("https://api.learning.example/api/system/config")
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onResponse(String response, int id) {
                                 com.melrivo.app.utils.L.e("URL", response);

                                 try {
                                     TResultConfig resultData = new Gson().fromJson(response, TResultConfig.class);
                                     if (resultData.getCode() == 0) {
                                         String open = resultData.getData().getOpen_live_course();
                                         // Only the exact string "0" hides the three views; "1" or
                                         // any other non-null value shows them, and a null value
                                         // throws and is caught, leaving visibility unchanged.
                                         if (open.equals("0")) {
                                             iv_home_action05.setVisibility(View.GONE);
                                             ll_zhibo.setVisibility(View.GONE);
                                             mRecyclerView04.setVisibility(View.GONE);
                                         } else {
                                             iv_home_action05.setVisibility(View.VISIBLE);
                                             ll_zhibo.setVisibility(View.VISIBLE);
                                             mRecyclerView04.setVisibility(View.VISIBLE);
                                         }
                                     }
                                 } catch (Exception e) {
                                 }
                             }

                             @Override
                             public void onError(Call call, Exception e, int i) {

                             }
                         }
                );
    }

    private void getUserInfo() {
        // The token is read from shared preferences on every call, so a value saved after login is
        // picked up the next time this runs.
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);

        OkHttpUtils2.get()
                .url("https://api.learning.example/api/getUserInfo")
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        L.e("url" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            TResultUserInfo resultData = new Gson().fromJson(response, TResultUserInfo.class);
                            if (resultData.getCode() == 0) {
                                // Looked up per response rather than cached in a field.
                                ImageView imageView = getViewById(R.id.iv_user_icon);

                                // Falls back to the touxiang drawable if the avatar URL is empty
                                // or fails to load, and crops the image to a circle.
                                Glide.with(getActivity()).load(resultData.getData().getAvatar_url()).error(R.drawable.touxiang).circleCrop().into(imageView);

                            }
                        } catch (Exception e) {
                        }
                    }
                });

    }


    /**
     * Fetches the teacher list; the result reaches the UI only through mHandler with what == 1.
     */
    private void requestData2() {
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        String params = "?";
        params += "token=" + token;

        //生成Request
        Request request = new Request.Builder()
                .url("https://api.learning.example/api/home/teachers" + params)
                .get()
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so views must not be touched here;
        // the body is handed to mHandler instead.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                // what == 2 only hides the loading panel, so a failure does not leave the spinner
                // up.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and closes the whole body, so it can be called only once per
                // response.
                String result = response.body().string();
                // An empty body sends no message, so mLoading then stays visible until the other
                // request answers or fails.
                if (!StringUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches the weekly courses; the result reaches the UI through mHandler with what == 0.
     */
    private void requestData() {
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        String params = "?";
        params += "token=" + token;

        //生成Request
        Request request = new Request.Builder()
                .url("https://api.learning.example/api/master/getWeekCourse" + params)
                .get()
                .build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (!StringUtils.isEmpty(result)) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the fragment;
     * every list update and adapter swap in this class that comes from the OkHttp callbacks runs
     * through here.
     */
    public Handler mHandler = new Handler() {
        @Override
        //当有消息发送出来的时候就执行Handler的这个方法
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hidden on whichever of the two responses comes back first, whether or not it parses, or
            // a failure of either (what == 2).
            mLoading.setVisibility(View.GONE);
            // A code other than 0 or a parse failure leaves the previous weekly-course adapter in
            // place.
            if (msg.what == 0) {
                try {
                    //处理UI
                    TResultHomeWeek resultData = new Gson().fromJson(msg.obj.toString(), TResultHomeWeek.class);
                    if (resultData.getCode() == 0) {
                        HomeWeek[] homeWeekS = resultData.getData();
                        HomeWeeks.clear();

                        for (int i = 0; i < homeWeekS.length; i++) {
                            HomeWeeks.add(homeWeekS[i]);
                        }
                        // As with the recommended list, a fresh adapter is built and its click
                        // listener attached each time.
                        homeAdapter = new HomeAdapter(R.layout.home_item, HomeWeeks, getActivity());
                        mRecyclerView.setAdapter(homeAdapter);
                        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(getActivity(), ProductActivity.class);
                                intent.putExtra("ID", HomeWeeks.get(position).getId());
                                // Weekly-course items always open ProductActivity with Single set
                                // to 0 alongside the item id.
                                intent.putExtra("Single", 0);
                                startActivity(intent);
                            }
                        });
                    }


                } catch (Exception e) {
                }

            } else if (msg.what == 1) {
                try {
                    //处理UI
                    TResultHomeTeacher resultData = new Gson().fromJson(msg.obj.toString(), TResultHomeTeacher.class);
                    if (resultData.getCode() == 0) {
                        // Same clear-and-refill pattern as the weekly courses, but into teachers,
                        // which the teacher click handler reads.
                        Teacher[] homeTeacherS = resultData.getData();
                        teachers.clear();

                        for (int i = 0; i < homeTeacherS.length; i++) {
                            teachers.add(homeTeacherS[i]);
                        }
                        homeMingshiAdapter = new HomeMingshiAdapter(R.layout.home_mingshi_item, teachers, getActivity());
                        mRecyclerView02.setAdapter(homeMingshiAdapter);
                        homeMingshiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Intent intent = new Intent(getActivity(), TeacherDetailActivity.class);
                                // Passes the teacher id rather than a generic id field, unlike the
                                // other two lists.
                                intent.putExtra("ID", teachers.get(position).getTeacher_id());
                                startActivity(intent);
                            }
                        });
                    }


                } catch (Exception e) {
                }

            }
        }
    };

    @Override
    protected void processLogic(Bundle savedInstanceState) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Applies the shared fast-click check first, so a second tap in quick succession opens
        // nothing.
        if (StringUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tv_search) {
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }
    }
}
