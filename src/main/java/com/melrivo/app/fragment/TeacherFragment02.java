/*
 * Fetches a list for one teacher from a remote endpoint, shows it in a RecyclerView and opens
 * ProductActivity for a tapped item. newInstance stores the teacher ID and name in the arguments,
 * and onCreate reads them into teacherID and name. When the network is up, initView finds the
 * views and then calls requestData, whose OkHttp callback runs on a background thread and hands
 * the response text to mHandler. handleMessage parses it with Gson and binds either the adapter or
 * the empty view on the handler's thread. The retry button repeats requestData through onClick.
 */
package com.melrivo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.activity.ProductActivity;
import com.melrivo.app.adapter.TeacherListAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.HomeStudent;
import com.melrivo.app.model.TResultTeacherList;
import com.melrivo.app.model.TeacherList;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class TeacherFragment02 extends BaseFragment {
  private static final Random RANDOM = new Random();
  private int p = 1;
  private RecyclerView mRecyclerView;
  private SmartRefreshLayout mRefreshLayout;
  private int all_p;
  private String keyword;
  private boolean is_refresh;
  private int order_status;
  private int isGiftOrder = 0;
  private RelativeLayout nodata;
  private RelativeLayout mLoading;
  TextView txtNotData;
  String teacherID;
  String name;
  public List<HomeStudent> homeStudents = new ArrayList<>();

  public TeacherFragment02() {}

  public static TeacherFragment02 newInstance(int code, String teacherID, String teacherName) {
    TeacherFragment02 fragment = new TeacherFragment02();
    Bundle bundle = new Bundle();
    bundle.putInt("id", code);
    bundle.putString("teacherID", teacherID);
    bundle.putString("name", teacherName);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle mBundle = getArguments();
    // Both values become null when no arguments are set. requestData then sends the literal text
    // "null" as teacher_id, because string concatenation turns a null reference into "null".
    teacherID = getArguments() != null ? mBundle.getString("teacherID") : null;
    name = getArguments() != null ? mBundle.getString("name") : null;
  }

  /**
   * Builds the query from the IM token kept in shared preferences and from teacherID, appended
   * without URL encoding, and sends an asynchronous GET. A failure is only logged and leaves the
   * loading view as it was. A non-empty body is forwarded as message what 1; an empty body sends
   * nothing.
   */
  private void requestData() {
    String methodsUrl =
        "?token="
            + JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken)
            + "&"
            + "teacher_id="
            + teacherID;
    String urlisLive = "https://service.example/api/resources" + methodsUrl;
    Request mRequest = new Request.Builder().url(urlisLive).get().build();

    OkHttpUtils2.getInstance()
        .getOkHttpClient()
        .newCall(mRequest)
        .enqueue(
            new Callback() {
              @Override
              public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
              }

              @Override
              public void onResponse(@NonNull Call call, @NonNull Response response)
                  throws IOException {
                // string() reads the whole body into memory and can be called only once per
                // response.
                String returnData = response.body().string();
                L.e("URL", returnData);
                if (!StringUtils.isEmpty(returnData)) {
                  // 子线程不能直接刷新UI,需要使用Handler
                  Message message = new Message();
                  message.what = 1;
                  message.obj = returnData;
                  mHandler.sendMessage(message);
                }
              }
            });
  }

  /**
   * Holds the most recently parsed response and is written only on the handler's thread.
   */
  TResultTeacherList result;
  /**
   * Built with the no-argument constructor, so it is bound to the looper of the thread that
   * constructs the fragment, normally the main thread, which lets handleMessage touch views. The
   * views it uses are assigned in initView before requestData is first called.
   */
  public Handler mHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          if (msg.what == 1) {
            // Hidden before parsing, so it disappears even when parsing throws or the code is not
            // 0.
            mLoading.setVisibility(View.GONE);
            try {
              result = new Gson().fromJson(msg.obj.toString(), TResultTeacherList.class);
              // Only code 0 is handled; any other code leaves the list and the empty view
              // unchanged. Any exception from parsing or binding, such as one from a null data
              // array, is caught and dropped.
              if (result.getCode() == 0) {
                TeacherList[] teacherLists = result.getData();
                if (teacherLists.length > 0) {
                  // Arrays.asList wraps the same array, so an adapter position indexes
                  // teacherLists directly in the click handler below. name is passed through to
                  // the adapter.
                  TeacherListAdapter adapter =
                      new TeacherListAdapter(
                          R.layout.ketang_item,
                          Arrays.asList(teacherLists),
                          getActivity(),
                          name);
                  mRecyclerView.setAdapter(adapter);
                  adapter.setOnItemClickListener(
                      new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                            BaseQuickAdapter adapter, View view, final int position) {
                          Intent intent =
                              new Intent(getActivity(), ProductActivity.class);
                          intent.putExtra("ID", teacherLists[position].getId());
                          startActivity(intent);
                        }
                      });
                } else {
                  // An empty array shows the no-data panel with its text and the empty icon, and
                  // hides the no-network icon.
                  nodata.setVisibility(View.VISIBLE);
                  txtNotData.setText("暂无数据");
                  getViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
                  getViewById(R.id.iv_no_network).setVisibility(View.GONE);
                }
              }

            } catch (Exception ex) {

            }
          }
        }
      };

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_liuyan);
    mRecyclerView = getViewById(R.id.mRecyclerView);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    mRecyclerView.setLayoutManager(linearLayoutManager);

    txtNotData = getViewById(R.id.txtNotData);

    nodata = getViewById(R.id.nodata);
    mLoading = getViewById(R.id.mloading);

    getViewById(R.id.tv_refresh_data).setOnClickListener(this);

    mRefreshLayout = getViewById(R.id.mRefreshLayout);
    // Pull-to-refresh and load-more are both switched off, so gestures do not trigger the two
    // listeners below while these flags stay false.
    mRefreshLayout.setEnableRefresh(false);
    mRefreshLayout.setEnableLoadMore(false);
    mRefreshLayout.setOnRefreshListener(
        new OnRefreshListener() {
          @Override
          public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            p = 1;
            is_refresh = true;
            loadData(p);
          }
        });
    mRefreshLayout.setOnLoadMoreListener(
        new OnLoadMoreListener() {
          @Override
          public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            // Pages forward only while p is below all_p. With p at 2 and all_p at 3, p becomes 3
            // and loadData(3) runs; at p 3 the footer is just closed.
            if (p < all_p) {
              p++;
              loadData(p);
            } else {
              mRefreshLayout.finishLoadMore();
            }
          }
        });
    // When offline, the retry button and the no-data panel are shown and no request is made;
    // onClick handles the retry.
    if (NetworkUtils.isNetworkAvailable(getActivity())) {
      p = 1;
      is_refresh = true;
      requestData();
      nodata.setVisibility(View.GONE);
      getViewById(R.id.tv_refresh_data).setVisibility(View.GONE);
    } else {
      getViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
      nodata.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void initData() {}

  private String getRandomStringNumber() {
    return String.valueOf(RANDOM.nextInt(100000));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_refresh_data:
        // Shows the loading view again, since handleMessage hides it only when a non-empty
        // response arrives. It then resets the page and repeats the request. When offline, it
        // shows the network error string as a toast instead.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
          mLoading.setVisibility(View.VISIBLE);
          nodata.setVisibility(View.GONE);
          p = 1;
          requestData();
        } else {
          ToastUtils.show(getResources().getString(R.string.networkerror));
        }
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void setListener() {}

  private void loadData(final int index) {}

  @Override
  protected void onUserVisible() {}

  @Override
  protected void processLogic(Bundle savedInstanceState) {}
}
