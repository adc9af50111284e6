/*
 * Shows a paged list of teachers from a remote endpoint, filtered by a subject id and a type, and
 * loads the subject list once at start. Both requests run on OkHttp's background thread and hand
 * the raw JSON body to mHandler, which parses it on the main thread and updates onlines and the
 * views. Filter changes arrive as MainUIEvent statuses 100012 (subject) and 100020 (type); each
 * one resets page_index to 0 and asks again. Pull-to-refresh also restarts at page 0, while
 * load-more moves page_index forward before asking. A 100003 event passes the chosen teacher on as
 * status 100004 and closes the screen.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.adapter.CategorieAdapter;
import com.melrivo.app.adapter.SelectTeacherAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.SubjectsModel;
import com.melrivo.app.model.TResultSelectTeacher;
import com.melrivo.app.model.TResultSubiect;
import com.melrivo.app.model.Teacher;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.KemuDialog;
import com.melrivo.app.views.Loadingview;
import com.melrivo.app.views.Online01Dialog;
import com.google.gson.Gson;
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
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTeacherActivity extends BaseActivity {
    String buildToken;
    String channelName;
    String uid;
    String userName;
    /**
     * Drop-down list that the view_bg overlay hides. The isShow flags below are reset together
     * with it.
     */
    RecyclerView mRecyclerView_fenlei;
    TextView tv_title01;
    TextView tv_title02;
    TextView tv_title03;
    TextView txtNotData;
    TextView view_bg;
    boolean isShow01 = false;
    boolean isShow02 = false;
    boolean isShow03 = false;
    private CategorieAdapter categorieAdapter;
    /**
     * Filled by handler message 0. It starts with one extra entry that has an empty subject_id,
     * placed ahead of the server's subjects.
     */
    public List<SubjectsModel> subjectsModels = new ArrayList<>();
    public List<String> titles = new ArrayList<>();
    /**
     * Sent as the subject_id query parameter. It starts empty and is replaced by the id from a
     * 100012 event.
     */
    String subject_id = "";
    private int selectKemu = -1;
    private int selectHot = 0;
    /**
     * Sent as the type query parameter and handed to Online01Dialog. It starts as "4" and is
     * replaced by the id from a 100020 event.
     */
    private String type = "4";

    private int page_size = 10;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mLoading;
    private RelativeLayout nodata;
    /**
     * Zero-based page number. When a response arrives, 0 means it replaces the list and any higher
     * value means it is appended.
     */
    private int page_index = 0;
    /**
     * Shared by reference with SelectTeacherAdapter and changed in place, so a
     * notifyDataSetChanged call is enough to redraw it.
     */
    public List<Teacher> onlines = new ArrayList<>();
    SelectTeacherAdapter onlineAdapter;
    /**
     * Shown only before requests caused by a filter change. Handler messages 1 and 2 dismiss it.
     */
    Loadingview   mloadingview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_teacher_activity);
        // Registers so that MainUi receives events. It must be paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        mImmersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .init();
        mloadingview = new Loadingview(SelectTeacherActivity.this, R.style.custom_dialog2);
        View tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(SelectTeacherActivity.this, SearchActivity.class);
                startActivity(mIntent);
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view_bg = findViewById(R.id.view_bg);
        tv_title01 = findViewById(R.id.tv_title01);
        tv_title02 = findViewById(R.id.tv_title02);
        tv_title03 = findViewById(R.id.tv_title03);
        // Tapping the dim background closes the drop-down, clears all three show flags and puts
        // the title colours back.
        view_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView_fenlei.setVisibility(View.GONE);
                view_bg.setVisibility(View.GONE);
                isShow01 = false;
                isShow02 = false;
                isShow03 = false;
                defaultTitleColor();
            }
        });
        mRecyclerView_fenlei = findViewById(R.id.mRecyclerView_fenlei);
        LinearLayoutManager mLayoutManager0 = new LinearLayoutManager(this);
        mLayoutManager0.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView_fenlei.setLayoutManager(mLayoutManager0);
        findViewById(R.id.ll_school).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current subject_id so the dialog knows the active filter.
                KemuDialog onlineDialog = new KemuDialog(SelectTeacherActivity.this);
                onlineDialog.setId(subject_id);
                onlineDialog.show(Gravity.BOTTOM);
            }
        });
        findViewById(R.id.ll_nianji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Online01Dialog onlineDialog = new Online01Dialog(SelectTeacherActivity.this);
                onlineDialog.setId(type);
                onlineDialog.show(Gravity.BOTTOM);
            }
        });
        mRecyclerView = findViewById(R.id.mRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter holds the same onlines list that the handler later clears and fills.
        onlineAdapter = new SelectTeacherAdapter(R.layout.select_teacher_item, onlines, this);
        mRecyclerView.setAdapter(onlineAdapter);
        nodata = findViewById(R.id.nodata);
        txtNotData = findViewById(R.id.txtNotData);
        mLoading = findViewById(R.id.mloading);
        nodata = findViewById(R.id.nodata);
        findViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (NetworkUtils.isNetworkAvailable(SelectTeacherActivity.this)) {
                    // Starting again at page 0 makes the response replace the whole list instead
                    // of being appended to it.
                    page_index = 0;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (NetworkUtils.isNetworkAvailable(SelectTeacherActivity.this)) {
                    // The page number goes up before the request is sent. If that request fails,
                    // handler message 2 undoes it, so page 2 becomes 3 and then falls back to 2.
                    page_index = page_index + 1;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }
            }
        });


        // Sends the first teacher page and the subject list at the same time. Their responses go
        // to separate handler branches, so the order in which they return does not matter.
        if (NetworkUtils.isNetworkAvailable(this)) {
            page_index = 0;
            requestData2();
            requestData();
        } else {
            ToastUtils.show("请检查网络");
        }
    }

    private void defaultTitleColor() {
        tv_title01.setTextColor(getResources().getColor(R.color.new_text_color01));
        tv_title02.setTextColor(getResources().getColor(R.color.new_text_color01));
        tv_title03.setTextColor(getResources().getColor(R.color.new_text_color01));

    }

    /**
     * Gets the subject list with the saved token. Only a body that is not empty is sent on as
     * message 0. A failure is only logged, which leaves subjectsModels as it was.
     */
    private void requestData() {
        String imtoken = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        String ext = "?token=" + imtoken;
        Request.Builder builder = new Request.Builder().url("https://app-api.example/api/getStudentSubjects" + ext).get();
        Request request = builder.build();
        Call call = OkHttpUtils2.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread. Views are only touched after the
                // message reaches mHandler on the main thread.
                String str = response.body().string();
                L.e("URL", str);
                if (!StringUtils.isEmpty(str)) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Every network callback hands its JSON body to this handler as a string. what 0 is the
     * subject list and what 1 is a page of teachers; what 2 (no body) is a failed teacher
     * request. Parsing and view updates happen here rather
     * than on the OkHttp thread. Any parse or null error is swallowed by the catch below, which
     * leaves the previous list and views unchanged.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    TResultSubiect result = new Gson().fromJson(msg.obj.toString(), TResultSubiect.class);
                    // Code 0 means success. Any other code leaves subjectsModels as it was.
                    if (result.getCode() == 0) {
                        SubjectsModel[] mresult = result.getData();
                        // The list is cleared and the empty-id entry is added first. For example,
                        // 5 subjects from the server give 6 rows, and row 0 maps to subject_id "".
                        subjectsModels.clear();
                        SubjectsModel subjectsModel = new SubjectsModel();
                        subjectsModel.setSubject_name("全部");
                        subjectsModel.setSubject_id("");
                        subjectsModels.add(subjectsModel);
                        for (int i = 0; i < mresult.length; i++) {
                            subjectsModels.add(mresult[i]);
                        }
                    }
                } else if (msg.what == 1) {
                    // The indicators are stopped before parsing, so they stop even if parsing
                    // fails and the catch block skips the rest.
                    if (mloadingview!=null) {
                        mloadingview.dismiss();
                    }
                    mLoading.setVisibility(View.GONE);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    TResultSelectTeacher result = new Gson().fromJson(msg.obj.toString(), TResultSelectTeacher.class);
                    if (result.getCode() == 0) {
                        Teacher[] mresult = result.getData();
                        // Page 0 replaces the list. The adapter is notified right after the clear
                        // so it never draws rows that were removed.
                        if (page_index == 0) {
                            onlines.clear();
                            onlineAdapter.notifyDataSetChanged();
                            if (mresult != null) {
                                for (int i = 0; i < mresult.length; i++) {
                                    onlines.add(mresult[i]);
                                }
                                // With rows present, a new adapter is built over the same list and
                                // attached, in place of a notify call.
                                if (onlines.size() > 0) {
                                    nodata.setVisibility(View.GONE);
                                    onlineAdapter = new SelectTeacherAdapter(R.layout.select_teacher_item, onlines, SelectTeacherActivity.this);
                                    mRecyclerView.setAdapter(onlineAdapter);
                                } else {
                                    // The empty state shows iv_empty and hides iv_no_network. The
                                    // same happens below when data is null.
                                    findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                                    findViewById(R.id.iv_no_network).setVisibility(View.GONE);
                                    nodata.setVisibility(View.VISIBLE);
                                    txtNotData.setText("无数据");
                                }
                            } else {
                                findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                                findViewById(R.id.iv_no_network).setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                                txtNotData.setText("无数据");
                            }

                        } else {
                            // Later pages are appended. For example, a first page of 10 plus a
                            // second of 7 gives 17 rows. A null or empty later page changes
                            // nothing and shows no empty state.
                            if (mresult != null) {
                                for (int i = 0; i < mresult.length; i++) {
                                    onlines.add(mresult[i]);
                                }
                                if (onlineAdapter != null) {
                                    onlineAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else if (msg.what == 2) {
                    // A failed teacher request: the indicators stop, and a load-more page is
                    // asked for again next time.
                    if (mloadingview != null) {
                        mloadingview.dismiss();
                    }
                    mLoading.setVisibility(View.GONE);
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadMore();
                    if (page_index > 0) {
                        page_index = page_index - 1;
                    }
                }
            } catch (Exception e) {

            }

        }
    };

    /**
     * Runs on the main thread. Status 100003 is a teacher choice, and 100012 and 100020 are filter
     * changes; any other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
        if (event != null) {
            if (event.getStatus() == 100003) {
                final Teacher mData = event.getTeacher();
                // The same teacher is posted again as status 100004 just before closing. This
                // screen is still registered at that point but ignores that status.
                EventBus.getDefault().post(new MainUIEvent(100004, mData));
                finish();

            } else if (event.getStatus() == 100012) {
                // Only the changed filter is replaced. The other one keeps its value, so both
                // filters apply to the request.
                page_index = 0;
                subject_id = event.getId();
                tv_title01.setText(event.getTitle());
                if (NetworkUtils.isNetworkAvailable(SelectTeacherActivity.this)) {
                    mloadingview.show();
                    requestData2();
                }else {
                    ToastUtils.show("暂无网络");
                }

            } else if (event.getStatus() == 100020) {
                page_index = 0;
                type = event.getId();
                tv_title02.setText(event.getTitle());
                if (NetworkUtils.isNetworkAvailable(SelectTeacherActivity.this)) {
                    mloadingview.show();
                    requestData2();
                }else {
                    ToastUtils.show("暂无网络");
                }
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the query from the current page_index, page_size, type and subject_id at the moment
     * of the call. For example, page 2 with the defaults gives
     * page_index=2&page_size=10&type=4&subject_id=. A network failure sends message 2, and an
     * empty body sends no message.
     */
    private void requestData2() {
        String imtoken = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        String ext = "?token=" + imtoken + "&page_index=" + page_index + "&page_size=" + page_size + "&type=" + type + "&subject_id=" + subject_id;
        Request.Builder builder = new Request.Builder().url("https://app-api.example/api/teachers" + ext).get();
        Request request = builder.build();
        Call call = OkHttpUtils2.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                L.e("URL", str);
                if (!StringUtils.isEmpty(str)) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results on to PermissionGen.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
