/*
 * Lists the question-and-answer entries carried in the TeacherDeatils object passed through the
 * arguments, and offers a button that opens LiuYanTiwenActivity. newInstance stores the object and
 * onCreate reads it back. initView binds its question array to an AnswerListAdapter or, when the
 * array is empty, shows the no-data panel. Nothing is fetched over the network; the data comes
 * only from the arguments.
 */
package com.melrivo.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.activity.LiuYanTiwenActivity;
import com.melrivo.app.adapter.AnswerListAdapter;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.model.HomeStudent;
import com.melrivo.app.model.Question;
import com.melrivo.app.model.TeacherDeatils;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class TeacherFragment03 extends BaseFragment {
  private static final Random RANDOM = new Random();
  private int p = 1;
  TeacherDeatils teacherDeatils;
  private RecyclerView mRecyclerView;
  private SmartRefreshLayout mRefreshLayout;
  private int all_p;
  private String keyword;
  private boolean is_refresh;
  private int order_status;
  private RelativeLayout nodata;
  private RelativeLayout mLoading;
  public List<HomeStudent> homeStudents = new ArrayList<>();

  public TeacherFragment03() {}

  public static TeacherFragment03 newInstance(int code, TeacherDeatils teacherDeatils) {
    TeacherFragment03 fragment = new TeacherFragment03();
    Bundle bundle = new Bundle();
    bundle.putInt("id", code);
    bundle.putSerializable("teacherDeatils", teacherDeatils);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle mBundle = getArguments();
    // Null when the fragment has no arguments, as when it is created without newInstance.
    teacherDeatils =
        getArguments() != null ? (TeacherDeatils) mBundle.getSerializable("teacherDeatils") : null;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_teacher03);

    // Starts LiuYanTiwenActivity with no extras, so that screen gets nothing about this teacher
    // from here.
    getViewById(R.id.tv_tiwen)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                Intent i = new Intent(getActivity(), LiuYanTiwenActivity.class);
                startActivity(i);
              }
            });
    // Read before any view setup. initView needs both a non-null teacherDeatils and a non-null
    // question array, because the array's length is read below.
    Question[] questions = teacherDeatils.getTeacherQaList();
    nodata = getViewById(R.id.nodata);
    mLoading = getViewById(R.id.mloading);
    nodata = getViewById(R.id.nodata);

    getViewById(R.id.tv_refresh_data).setOnClickListener(this);

    mRefreshLayout = getViewById(R.id.mRefreshLayout);
    // Refresh and load-more gestures are disabled, so these listeners do not fire while the flags
    // stay false.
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
            // Advances p only while it is below all_p; otherwise it just closes the load-more
            // footer.
            if (p < all_p) {
              p++;
              loadData(p);
            } else {
              mRefreshLayout.finishLoadMore();
            }
          }
        });

    // The RecyclerView is looked up only in this branch, so mRecyclerView stays null when there
    // are no questions.
    if (questions.length > 0) {
      mRecyclerView = getViewById(R.id.mRecyclerView);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
      linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
      mRecyclerView.setLayoutManager(linearLayoutManager);
      mRecyclerView.setAdapter(new AnswerListAdapter(R.layout.answer_item, Arrays.asList(questions), getActivity()));
    } else {
      // With no entries, shows the panel with the no-data text and the empty icon, and hides the
      // no-network icon.
      nodata.setVisibility(View.VISIBLE);
      ((TextView) getViewById(R.id.txtNotData)).setText("暂无数据");
      getViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
      getViewById(R.id.iv_no_network).setVisibility(View.GONE);
    }
  }

  @Override
  protected void initData() {}

  private String getRandomStringNumber() {
    // Returns a decimal string from "0" to "99999"; for example, a draw of 815 yields "815".
    return String.valueOf(RANDOM.nextInt(100000));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_refresh_data:
        // With a connection, this shows the loading view, hides the no-data panel and resets p to
        // 1, leaving the list bound in initView as it is. Without a connection, the network error
        // string is shown as a toast.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
          mLoading.setVisibility(View.VISIBLE);
          nodata.setVisibility(View.GONE);
          p = 1;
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
