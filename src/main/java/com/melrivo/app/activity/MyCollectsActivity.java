/*
 * Shows the signed-in user's collected items in a pull-to-refresh list and opens a product screen
 * when an item is tapped. It also offers a multi-select mode whose selected items can be deleted
 * on the server. requestData2 fetches the list with OkHttp on a background thread and passes the
 * raw JSON to mHandler, which parses it on the main thread and rebuilds the adapter. Selection
 * lives on each Collect (showCheckBox, select). count and params hold the number of selected items
 * and the comma-joined ids that removeCollection sends; the select-all button and EventBus status
 * 100007 rebuild them. A successful delete resets the selection UI and reloads the list.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.CollectAdapter;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.Collect;
import com.melrivo.app.model.TResultCollect;
import com.melrivo.app.model.TResultMode;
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
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectsActivity extends BaseActivity {


    /**
     * Flipped by the right title button and cleared again after a successful delete; it decides
     * which branch the next title-button tap takes.
     */
    boolean isShow = false;//是否显示多选

    String uid;
    String userName;
    String buildToken;
    TextView tv_all, tv_delete;
    LinearLayout ll_bottom;
    private Titlebar mTitleBar;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * 分页信息
     **/

    private int page_size = 10;
    /**
     * Reset to 0 by the initial load and by pull-to-refresh, and incremented by load more.
     */
    private int page_index = 0;
    /**
     * Number of selected items, kept in step with params; a value of 0 makes the delete button
     * show a toast instead of sending a request.
     */
    int count;

    CollectAdapter collectAdapter;
    /**
     * The same list object is handed to every CollectAdapter and is cleared and refilled in place,
     * so adapter positions and the item click listener index into the current data.
     */
    public List<Collect> collectList = new ArrayList<>();
    private RelativeLayout mLoading, nodata;
    private TextView txtNotData;
    String channelName;
    boolean isALL = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collects_activity);
        EventBus.getDefault().register(this);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate() {

            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                MyCollectsActivity.this.finish();

            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // The toast does not return early, so the mode still toggles when the list is
                // empty.
                if (collectList.size() <= 0) {
                    ToastUtils.show("无收藏数据");
                }
                // Each branch flips isShow, swaps the right label and the bottom bar's visibility,
                // then writes showCheckBox 0 or 1 to every item so the adapter hides or shows
                // checkboxes on the redraw.
                if (isShow) {
                    isShow = false;
                    ll_bottom.setVisibility(View.GONE);
                    mTitleBar.setRightText("编辑");

                    for (int i = 0; i < collectList.size(); i++) {
                        collectList.get(i).setShowCheckBox(0);
                    }
                    collectAdapter.notifyDataSetChanged();
                } else {
                    isShow = true;
                    mTitleBar.setRightText("取消");
                    ll_bottom.setVisibility(View.VISIBLE);

                    for (int i = 0; i < collectList.size(); i++) {
                        collectList.get(i).setShowCheckBox(1);
                    }
                    collectAdapter.notifyDataSetChanged();
                }

            }
        });


        ll_bottom = findViewById(R.id.ll_bottom);
        tv_all = findViewById(R.id.tv_all);
        tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // count is rebuilt only by select-all or a 100007 event, so params matches it only
                // after one of those has run.
                if (count == 0) {
                    ToastUtils.show("请选择删除的数据");
                } else {
                    if (NetworkUtils.isNetworkAvailable(MyCollectsActivity.this)) {
                        //删除本提交的数据
                        removeCollection(params);
                    } else {
                        ToastUtils.show("请检查网络");
                    }

                }

            }
        });


        tv_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all marks every item and rebuilds params from scratch: ids 5 and 9 give
                // count 2 and params "5,9," with a trailing comma. A second tap selects everything
                // again rather than clearing the selection.
                count = 0;
                params = "";
                for (int i = 0; i < collectList.size(); i++) {
                    collectList.get(i).setSelect(1);
                    count++;
                    params += collectList.get(i).getSource_id() + ",";
                }
                tv_delete.setText("删除" + " (" + count + ")");


                collectAdapter.notifyDataSetChanged();

            }
        });


        mRecyclerView = findViewById(R.id.mRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(MyCollectsActivity.this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);


        // Starts with the empty shared list; the handler replaces this adapter once data arrives.
        collectAdapter = new CollectAdapter(R.layout.collect_item, collectList, MyCollectsActivity.this);
        mRecyclerView.setAdapter(collectAdapter);

        nodata = findViewById(R.id.nodata);
        txtNotData = findViewById(R.id.txtNotData);
        mLoading = findViewById(R.id.mloading);
        nodata = findViewById(R.id.nodata);
        findViewById(R.id.tv_refresh_data).setOnClickListener(this);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        // With load more switched off, list requests come from the initial load, pull-to-refresh
        // and a successful delete.
        mRefreshLayout.setEnableLoadMore(false);
        /**
         * 刷新
         */
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(MyCollectsActivity.this)) {
                    page_index = 0;
                    requestData2();

                } else {
                    ToastUtils.show("请检查网络");
                }

            }
        });
        /**
         * 加载更多
         */
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (NetworkUtils.isNetworkAvailable(MyCollectsActivity.this)) {
                    page_index = page_index + 1;
                    requestData2();
                } else {
                    ToastUtils.show("请检查网络");
                }

            }
        });


        // Initial load; without a network only a toast is shown and the list stays empty.
        if (NetworkUtils.isNetworkAvailable(MyCollectsActivity.this)) {
            //网络请求数据
            page_index = 0;
            requestData2();
        } else {
            ToastUtils.show("请检查网络");
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
        if (event == null) {
            return;
        } else {
            // On status 100007 the count and id string are recounted from the select flag stored
            // on each item rather than adjusted one step at a time, then the delete label and list
            // are redrawn.
            if (event.getStatus() == 100007) {
                count = 0;
                params = "";
                for (int i = 0; i < collectList.size(); i++) {
                    if (collectList.get(i).getSelect() == 1) {
                        count++;
                        params += collectList.get(i).getSource_id() + ",";
                    }
                }
                tv_delete.setText("删除" + " (" + count + ")");
                collectAdapter.notifyDataSetChanged();
            }


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    String params;

    /**
     * Created without a Looper argument, so it binds to the thread building the activity, the main
     * thread. Network callbacks hand their results here for view work: what 1 carries the JSON
     * string in obj, and what 2 marks a failed request.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The loading view and both spinners are stopped before parsing, so they stop even
                // if parsing throws.
                mLoading.setVisibility(View.GONE);

                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                try {
                    //解析数据
                    Gson gson = new Gson();
                    TResultCollect tResultCollect = gson.fromJson(msg.obj.toString(), TResultCollect.class);
                    // Only code 0 changes the list. Other codes, or an exception caught below,
                    // leave the previous list on screen.
                    if (tResultCollect.getCode() == 0) {
                        Collect[] collects = tResultCollect.getData();
                        // Clearing before copying means each response replaces the list rather
                        // than appending to it.
                        collectList.clear();

                        for (int i = 0; i < collects.length; i++) {
                            collectList.add(collects[i]);

                        }


                        if (collectList.size() > 0) {
                            // A new adapter is set on each non-empty result, and the item click
                            // listener is attached only to that adapter, so taps open items only
                            // after a load that returned data.
                            collectAdapter = new CollectAdapter(R.layout.collect_item, collectList, MyCollectsActivity.this);
                            mRecyclerView.setAdapter(collectAdapter);
                            collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    // Both branches open ProductActivity with the item's source_id
                                    // as ID: source_type "1" passes Single 0, and any other value
                                    // passes Single 1.
                                    if (collectList.get(position).getSource_type().equals("1")) {
                                        Intent intent = new Intent(MyCollectsActivity.this, ProductActivity.class);
                                        intent.putExtra("ID", collectList.get(position).getSource_id());
                                        intent.putExtra("Single", 0);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(MyCollectsActivity.this, ProductActivity.class);
                                        intent.putExtra("ID", collectList.get(position).getSource_id());
                                        intent.putExtra("Single", 1);
                                        startActivity(intent);
                                    }


                                }
                            });

                        } else {
                            // Empty result: the existing adapter redraws the cleared list, the
                            // empty image replaces the no-network image, and the right title text
                            // is blanked.
                            collectAdapter.notifyDataSetChanged();
                            findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                            findViewById(R.id.iv_no_network).setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            txtNotData.setText("无数据");
                            mTitleBar.setRightText("");
                        }


                    }

                } catch (Exception e) {

                }

            } else if (msg.what == 2) {
                mLoading.setVisibility(View.GONE);
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
            }
        }


    };

    private void requestData2() {
        // The token saved in shared preferences is sent as a query parameter.
        String token = "?token=" + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        final Request request = new Request.Builder()
                .url("https://app.example/api/collections" + token)
                .get()
                .build();
        // Callbacks run on an OkHttp background thread, so neither of them touches views; both go
        // through mHandler.
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure sends what == 2, which stops the loading view and spinners.
                Log.d("TAG", "onFailure: " + e.getMessage());
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // An empty body sends no message, so in that case the spinners are not stopped
                // through this path.
                String result = response.body().string();
                L.e("URL", result);

                if (!StringUtils.isEmpty(result)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = result;
                    mHandler.sendMessage(message);
                }

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to PermissionGen so it can dispatch them for this
        // activity.
        PermissionGen.onRequestPermissionsResult(MyCollectsActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Sends the comma-joined ids together with the stored token as form fields.
     */
    private void removeCollection(String ids) {
        final FormBody formBody = new FormBody.Builder()
                .add("source_id", ids)
                .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .build();
        Request request = new Request.Builder().url("https://app.example/api/removeCollection").post(formBody).build();
        OkHttpUtils2.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the selection and the bottom bar stay as they were.
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    String result = response.body().string();
                    L.e("URL", result);

                    if (!StringUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        final TResultMode resultMode = gson.fromJson(result, TResultMode.class);
                        // Posting to mHandler moves the UI reset onto the main thread. On code 0
                        // the count, ids and delete label are cleared, multi-select is left and
                        // the list is fetched again.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultMode.getCode() == 0) {
                                    count = 0;
                                    params = "";
                                    tv_delete.setText("删除" + " (" + count + ")");
                                    isShow = false;
                                    ll_bottom.setVisibility(View.GONE);
                                    mTitleBar.setRightText("编辑");

                                    requestData2();
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // Read or parse errors are printed, and the screen is left unchanged.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
