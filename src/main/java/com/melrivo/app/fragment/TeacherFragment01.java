/*
 * Shows a teacher's introduction as HTML in a WebView, taken from the TeacherDeatils object passed
 * in the fragment arguments. newInstance stores the object in the arguments bundle, and onCreate
 * reads it back into teacherDeatils. initView then loads the introduction with an image-resizing
 * script in front of it and sets up the WebView. The fragment must be built through newInstance
 * with a non-null TeacherDeatils, because initView calls getIntroduction on it directly.
 */
package com.melrivo.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melrivo.app.R;
import com.melrivo.app.app.BaseFragment;
import com.melrivo.app.model.HomeStudent;
import com.melrivo.app.model.TeacherDeatils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TeacherFragment01 extends BaseFragment {
  private static final Random RANDOM = new Random();
  private int p = 1;
  TeacherDeatils teacherDeatils;
  private RecyclerView mRecyclerView;
  private SmartRefreshLayout mRefreshLayout;
  private int all_p;
  private String keyword;
  private boolean is_refresh;
  private int order_status;
  private int isGiftOrder = 0;
  private RelativeLayout nodata;
  private RelativeLayout mLoading;
  public List<HomeStudent> homeStudents = new ArrayList<>();

  public TeacherFragment01() {}

  /**
   * Packs the code under "id" and the details object as a Serializable under "teacherDeatils";
   * onCreate reads only the second key back.
   */
  public static TeacherFragment01 newInstance(int code, TeacherDeatils teacherDeatils) {
    TeacherFragment01 fragment = new TeacherFragment01();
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
    // Falls back to null when the fragment has no arguments, as when it is created through the
    // public no-argument constructor instead of newInstance.
    teacherDeatils =
        getArguments() != null ? (TeacherDeatils) mBundle.getSerializable("teacherDeatils") : null;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.fragment_teacher01);
    WebView tv_html = getViewById(R.id.tv_html);
    // The script runs on window.onload, after the images are in the DOM, and sets every img to
    // 100% width with automatic height. Wide pictures in the introduction therefore shrink to the
    // view width and keep their aspect ratio. With a null base URL the content is loaded as
    // about:blank.
    tv_html.loadDataWithBaseURL(
        null,
        "<script type='text/javascript'> \n"
            + "window.onload = function()\n"
            + "{var $img = document.getElementsByTagName('img');for(var p in "
            + " $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}"
            + "</script>"
            + teacherDeatils.getIntroduction(),
        "text/html",
        "UTF-8",
        null);
    final WebSettings webSettings = tv_html.getSettings();
    webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
    webSettings.setBuiltInZoomControls(true); // 显示放大缩小工具
    // Needed for the onload script placed before the introduction to run at all.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setSupportZoom(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 自动打开窗口
    // Replaced a few lines below by LOAD_NO_CACHE, which is the mode that takes effect.
    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    webSettings.setGeolocationEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setDatabaseEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setAllowFileAccess(false); // 禁止访问文件
    webSettings.setSupportZoom(true); // 支持缩放
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
    tv_html.setWebViewClient(
        new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true keeps the WebView from loading any URL that begins with "intent" or
            // "youku"; every other URL goes through the default handling.
            if (url.startsWith("intent") || url.startsWith("youku")) {
              return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
          }
        });
  }

  @Override
  protected void initData() {}

  private String getRandomStringNumber() {
    // Returns a decimal string from "0" to "99999"; for example, a draw of 4207 yields "4207".
    return String.valueOf(RANDOM.nextInt(100000));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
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
