/*
 * Shows a vertical list of teachers fetched from a remote endpoint, with pull-to-refresh and a tap
 * that opens a detail screen for the chosen teacher. onCreate wires the views and refresh
 * listeners, then starts the first request if the network is available. requestData2 enqueues an
 * OkHttp GET whose callback runs off the main thread and passes either the reply body or a failure
 * to mHandler as a message. On the main thread the handler stops the loading and refresh
 * indicators, parses the JSON and refills the shared teachers list. It then either installs a new
 * adapter with a click listener or shows the empty-data view.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.TeacherAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultHomeTeacher;
import com.melrivo.app.model.Teacher;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.Titlebar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//老师列表
public class TeachersActivity extends BaseActivity {
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mLoading,nodata;
    private Titlebar mTitleBar;
    TeacherAdapter onlineAdapter;//老师
    TextView txtNotData;
    /**
     * Refresh resets page_index to 0 and load-more adds one to it; the request URL is built
     * without reading either value.
     */
    private int page_size = 10, page_index = 0;
    /**
     * Both adapters are built on this one list, and the handler clears and refills it in place, so
     * whichever adapter is installed reads the current rows.
     */
    public List<Teacher> teachers = new ArrayList<>();

    String buildToken, channelName, uid, userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity);
        // Registration here is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar
                .setDelegate(new Titlebar.TitlebarDelegate() {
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
        mRecyclerView = findViewById(R.id.mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The first adapter uses the teacher_item layout and starts empty; the handler replaces it
        // after a load that returns rows.
        onlineAdapter = new TeacherAdapter(R.layout.teacher_item, teachers, this);
        mRecyclerView.setAdapter(onlineAdapter);
        nodata  = findViewById(R.id.nodata);
        txtNotData = findViewById(R.id.txtNotData);
        mLoading = findViewById(R.id.mloading);
        nodata = findViewById(R.id.nodata);
        findViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // With load-more off, only pull-to-refresh and the call at the end of onCreate start a
        // request.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Without a connection only a toast ("please check network") is shown and no
                // request is sent.
                if (NetworkUtils.isNetworkAvailable(TeachersActivity.this)) {
                    page_index = 0;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (NetworkUtils.isNetworkAvailable(TeachersActivity.this)) {
                    page_index++;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        // Initial load; the same network check and page reset as a pull-to-refresh.
        if (NetworkUtils.isNetworkAvailable(this)) {
            page_index = 0;
            requestData2();
        } else {
            ToastUtils.show("请检查网络");
        }
    }

    /**
     * ThreadMode.MAIN delivers each MainUIEvent on the main thread; a null event returns at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
        if (event == null) {
            return;
        }
        event.getStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the bus no longer delivers events to, or holds a reference to, this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created on the main thread, so messages sent from the OkHttp callback thread are handled on
     * the main thread, where views may be touched: what == 1 carries a reply, what == 2 a failure.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The indicators are stopped before parsing, so they clear even when the JSON
                // parse throws.
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                try {
                    Gson gson = new Gson();
                    TResultHomeTeacher resultTeacher = gson.fromJson(msg.obj.toString
                            (), TResultHomeTeacher.class);
                    // Only code 0 changes anything; any other code leaves the list and the views
                    // as they were.
                    if (resultTeacher.getCode() == 0) {
                        Teacher[] datas = resultTeacher.getData();
                        // The list is cleared and then refilled, so a reply of 3 teachers after an
                        // earlier 5 leaves exactly 3 rows, not 8.
                        teachers.clear();
                        for (int i = 0; i < datas.length; i++) {
                            teachers.add(datas[i]);
                        }
                        if (teachers.size() > 0) {
                            // A new adapter with the teacher_item2 layout replaces the current one
                            // on every successful non-empty load, and the click listener is
                            // attached to that new adapter.
                            onlineAdapter = new TeacherAdapter(R.layout.teacher_item2, teachers, TeachersActivity.this);
                            mRecyclerView.setAdapter(onlineAdapter);
                            onlineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Intent intent = new Intent(TeachersActivity.this, TeacherDetailActivity.class);
                                    // The position indexes the same teachers list the adapter was
                                    // built on, so the row and the teacher id match.
                                    intent.putExtra("ID", teachers.get(position).getTeacher_id());
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // The list was just cleared, so notifying the current adapter removes
                            // any old rows; the empty image is shown, the no-network image hidden,
                            // and the text set to "无数据" (no data).
                            onlineAdapter.notifyDataSetChanged();
                            findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                            findViewById(R.id.iv_no_network).setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            txtNotData.setText("无数据");
                        }
                    }
                } catch (Exception ex) {
                }
            } else if (msg.what == 2) {
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        }
    };

    private void requestData2() {
        // The stored IM token is appended as the only query parameter.
        String url = "https://api.tutorapp.example/api/masterTeachers";
        url = url + "?" + "token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder().url(url).get().build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends what == 2, which stops the loading view and refresh.
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // The body is read as one string on the OkHttp callback thread; views are touched
                // only later, through the handler.
                String result = body.string();
                L.e("URL", result);
                // An empty body sends no message, so the handler does not run for that reply.
                if (!StringUtils.isEmpty(result)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    // what == 1 with the raw JSON string as obj; the handler calls toString on it
                    // before parsing.
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed to PermissionGen, which handles them for this activity.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
