/*
 * Plays a course video in a JZVD player above a fragment pager, working in one of two modes picked
 * by the "Single" intent extra: 0 fetches one resource from the resources endpoint, any other
 * value fetches a feature from the features endpoint. onCreate reads the extras, wires the player
 * buttons and starts the matching request. The OkHttp callbacks run off the main thread and hand
 * the raw JSON to mHandler tagged what=1 or what=2, and the handler parses it, starts playback,
 * sets the favourite icon and builds the pager. The favourite button reads is_favorite, which the
 * handler seeds from the server and the collect/removeCollection callbacks update. MainUi, an
 * EventBus subscriber, swaps the playing video when another component posts status 4000.
 */
package com.melrivo.app.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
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
import com.melrivo.app.fragment.ProductSingleFragment01;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.TResultMode;
import com.melrivo.app.model.TResultVideoDetails;
import com.melrivo.app.model.TResultZhuanlanDetails;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.ShareDialog;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductActivity extends AppCompatActivity implements View.OnClickListener {
  MyJzvdStd myJzvdStd;


  private SlidingTabLayout mTabLayout;
  private ViewPager mViewPager;
  /**
   * INDEX and TITLE are parallel arrays loaded in onCreate; INDEX.length sets the page count and
   * TITLE is read at the same position, so the two resource arrays must have equal length.
   */
  private int[] INDEX;
  private String[] TITLE;
  ScrollView ll_left;
  RecyclerView mRecyclerView;
  /**
   * Parsed feature response (what=1), handed to the pager fragments when the adapter is built.
   */
  TResultZhuanlanDetails result;
  private RelativeLayout  mLoading;
  RelativeLayout nodata;
  TextView tv_video_title,tv_video_kejian;
  /**
   * Overwritten by the handler or by MainUi before each setUp call.
   */
  String videoUrl = "http://video-host.example/wps/wp-content/uploads/2017/05/2017-05-17_17-33-30.mp4";
  String videoTitle;
  String videoPic = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fc-ssl.duitang.com%2Fuploads%2Fitem%2F202004%2F17%2F20200417112625_V8FGP.thumb.1000_0.jpeg&refer=http%3A%2F%2Fc-ssl.duitang.com&app=2002&size=f9999,10000&q=" +
      "a80&n=0&g=0n&fmt=jpeg?sec=1646010424&t=12322d345c7a143ef0c2ea2ef9986858";
  /**
   * Parsed single-resource response (what=2), handed only to page 0 in single mode.
   */
  TResultVideoDetails  tResultVideoDetails;
  private int position;
  String ID;
  /**
   * 0 means single-resource mode with the tab strip hidden; any other value means feature mode
   * with tabs. It also picks collect type "1" or "2".
   */
  int single;
  public List<String> strings = new ArrayList<>();
  /**
   * Decides whether a tap on the heart removes or adds the favourite; it changes only when the
   * server answers with code 0.
   */
  boolean is_favorite =false;//是否已收藏


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product);
    // Registered here and unregistered in onDestroy, so MainUi receives events for the whole
    // lifetime of the activity.
    EventBus.getDefault().register(this);
    ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .statusBarColor(R.color.black)
        .init();
    // ID goes into the request URL path and is sent as source_id, so it is read before any request
    // starts.
    ID = getIntent().getStringExtra("ID");
    single = getIntent().getIntExtra("Single", 0);
    myJzvdStd = findViewById(R.id.jz_video);

    myJzvdStd.iv_shared.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ShareDialog shareDialog = new ShareDialog(ProductActivity.this);
        shareDialog.show(Gravity.BOTTOM);

      }
    });

    myJzvdStd.iv_shoucang.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (NetworkUtils.isNetworkAvailable(ProductActivity.this)) {

          // Already a favourite means remove, otherwise add; the type is "1" in single mode and
          // "2" otherwise.
          if(is_favorite){
            if(single==0){
              removeCollection(ID,"1");
            }else {
              removeCollection(ID,"2");
            }
          }else {
            if(single==0){
              collect(ID,"1");
            }else {
              collect(ID,"2");
            }
          }
        } else {
          // Offline taps send nothing and only show a toast asking the user to check the network.
          ToastUtils.show("请检查网络");
        }
      }
    });
    myJzvdStd.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ProductActivity.this.onBackPressed();
      }
    });

    tv_video_title= findViewById(R.id.tv_video_title) ;
    tv_video_kejian= findViewById(R.id.tv_video_kejian) ;
    nodata = findViewById(R.id.nodata);
    mLoading = findViewById(R.id.mloading);

    mRecyclerView = findViewById(R.id.mRecyclerView);
    ll_left = findViewById(R.id.ll_left);
    mTabLayout = findViewById(R.id.mTablayout);
    mViewPager = findViewById(R.id.mViewPager);
    Resources res = getResources();
    // Single mode hides the tab strip and loads its own title and index arrays, so the pager's
    // page count follows the mode.
    if(single==0){
      mTabLayout.setVisibility(View.GONE);
      TITLE = res.getStringArray(R.array.product_title_single);
      INDEX = res.getIntArray(R.array.product_num_single);
    }else {
      mTabLayout.setVisibility(View.VISIBLE);
      TITLE = res.getStringArray(R.array.product_title);
      INDEX = res.getIntArray(R.array.product_num);
    }
    if (NetworkUtils.isNetworkAvailable(this)) {
      // The spinner is shown before the asynchronous request; the handler hides it once a
      // non-empty response arrives.
      mLoading.setVisibility(View.VISIBLE);
      if(single==0){
        requestSingleData();
      }else {
        requestData();

      }


    } else {
      nodata.setVisibility(View.VISIBLE);
      ToastUtils.show("请检查网络");
      findViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
      // The retry button checks connectivity again and reissues the request for the current mode;
      // while still offline the click does nothing.
      findViewById(R.id.tv_refresh_data).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (NetworkUtils.isNetworkAvailable(ProductActivity.this)) {
            mLoading.setVisibility(View.VISIBLE);
            if(single==0){
              requestSingleData();
            }else {
              requestData();
            }

          }

        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Runs on the main thread. Only status 4000 is handled; it carries a video detail whose URL,
   * title and thumbnail replace the current ones.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void MainUi(MainUIEvent event) {

    if (event != null ) {
      if (event.getStatus() == 4000) {
          videoUrl= event.getVideoDetail().getVideo_url();
                videoTitle= event.getVideoDetail().getTitle();
                videoPic= event.getVideoDetail().getImg_url();
                Glide.with(this).load(videoPic).into(myJzvdStd.thumbImageView);
                tv_video_title.setText(videoTitle);
                // All players are released before setUp so the previous stream stops before the
                // new one starts.
                Jzvd.releaseAllVideos();
            myJzvdStd.setUp(videoUrl, videoTitle);
            myJzvdStd.startVideo();

            }
        }

  }


  //收藏
  private void collect(String id,String collectType){
    // Posts source_id and the stored user token as a form. The response is parsed on the OkHttp
    // thread and the UI change is posted to mHandler; on code 0 the video is marked as a favourite
    // and the icon switches to the filled one, and the server message is shown either way. Network
    // failures are only logged.
    RequestBody requestBody = new FormBody.Builder()
        .add("source_id", id)
        .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
        .build();

    Request request = new Request.Builder()
        .url("https://api.lesson-app.example/api/collect")
        .post(requestBody)
        .build();
    OkHttpClient okHttpClient = OkHttpUtils2.getInstance().getOkHttpClient();
    Call call = okHttpClient.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.d("TAG", "onFailure: " + e.getMessage());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String string;
        try {
          // The body can be read only once, so it is kept in a local and used for both logging and
          // parsing.
          string = response.body().string();
          L.e("URL", string);
          // An empty body gives no toast and no state change.
          if (!StringUtils.isEmpty(string)) {
            final TResultMode result = new Gson().fromJson(string, TResultMode.class);

            // Views may only be touched on the main thread, so the icon and toast updates run
            // through mHandler.
            mHandler.post(new Runnable() {
              @Override
              public void run() {
                if (result.getCode()==0){
                  is_favorite =true;
                  myJzvdStd.iv_shoucang.setImageResource(R.drawable.yishoucang);
                }
                ToastUtils.show(result.getMsg());
              }
            });
          }

        } catch (IOException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }


  /**
   * Mirrors collect against the removeCollection endpoint; on code 0 it clears is_favorite and
   * restores the outline icon.
   */
  private void removeCollection(String id,String collectType){
    L.e("URL", id+"-------------"+collectType);
    RequestBody requestBody = new FormBody.Builder()
        .add("source_id", id)
        .add("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
        .build();

    Request request = new Request.Builder()
        .url("https://api.lesson-app.example/api/removeCollection")
        .post(requestBody)
        .build();
    OkHttpClient okHttpClient = OkHttpUtils2.getInstance().getOkHttpClient();
    Call call = okHttpClient.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.d("TAG", "onFailure: " + e.getMessage());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String string;
        try {
          string = response.body().string();
          L.e("URL", string);
          if (!StringUtils.isEmpty(string)) {
            final TResultMode result = new Gson().fromJson(string, TResultMode.class);

            mHandler.post(new Runnable() {
              @Override
              public void run() {
                if (result.getCode()==0){
                  is_favorite =false;
                  myJzvdStd.iv_shoucang.setImageResource(R.drawable.iv_shoucang);
                }
                ToastUtils.show(result.getMsg());
              }
            });
          }

        } catch (IOException e) {
          e.printStackTrace();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Feature mode: GET features/{ID}?token=…; the JSON comes back through mHandler as what=1.
   */
  private void requestData() {
    String urlPath = "/" + ID + "?token=" +
        JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
    String url="https://api.lesson-app.example/api/features" + urlPath;
    Request request = new Request.Builder()
        .url(url)
        .get()//指定访问的方法
        .build();
    OkHttpClient okHttpClient = OkHttpUtils2.getInstance().getOkHttpClient();
    Call call = okHttpClient.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.d("TAG", "onFailure: " + e.getMessage());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String string = response.body().string();
        //主要方法,返回string类型的数据
        L.e("URL", string);
        if (!StringUtils.isEmpty(string)) {
          // obj holds the raw JSON, and what tells the handler which model class to parse it into.
          Message mMessage = new Message();
          mMessage.what = 1;
          mMessage.obj = string;
          mHandler.sendMessage(mMessage);
        }
      }
    });


  }



  /**
   * Single mode: GET resources/{ID}?token=…; the JSON comes back as what=2.
   */
  private void requestSingleData() {
    String urlPath = "/" + ID + "?token=" +
        JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
    String url = "https://api.lesson-app.example/api/resources" + urlPath;
    Request request = new Request.Builder()
        .url(url)
        .get()//指定访问的方法
        .build();
    OkHttpClient okHttpClient = OkHttpUtils2.getInstance().getOkHttpClient();
    Call call = okHttpClient.newCall(request);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        Log.d("TAG", "onFailure: " + e.getMessage());
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        String string = response.body().string();
        //主要方法,返回string类型的数据
        L.e("URL", string);
        if (!StringUtils.isEmpty(string)) {
          Message mMessage = new Message();
          mMessage.what = 2;
          mMessage.obj = string;
          mHandler.sendMessage(mMessage);
        }
      }
    });


  }

  /**
   * A Handler built with no arguments binds to the looper of the thread that creates the activity,
   * the main thread, so everything in handleMessage may update views. Both branches hide the
   * spinner, parse the JSON and, on code 0, set up the player, favourite state, view count and
   * pager.
   */
  public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 1) {
        mLoading.setVisibility(View.GONE);
        try {
          result = new Gson().fromJson(msg.obj.toString(), TResultZhuanlanDetails.class);
          if (result.getCode() == 0) {
            // Only the first entry of the video list plays; with three videos, index 0 is loaded
            // and the rest are left to the fragments.
            if (result.getData().getVideo_list()!=null){
              videoUrl=result.getData().getVideo_list()[0].getVideo_url();
              videoPic=result.getData().getVideo_list()[0].getImg_url();
              String videotitle=result.getData().getVideo_list()[0].getTitle();
              myJzvdStd.setUp(videoUrl, videotitle);
              Glide.with(ProductActivity.this).load(videoPic).into(myJzvdStd.thumbImageView);
              tv_video_title.setText(videotitle);
              myJzvdStd.startVideo();

              // Seeding the flag from the server makes the next heart tap choose correctly between
              // add and remove.
              is_favorite =result.getData().isIs_favorite();

              if(!result.getData().isIs_favorite()){
                myJzvdStd.iv_shoucang.setImageResource(R.drawable.iv_shoucang);
              }else {
                myJzvdStd.iv_shoucang.setImageResource(R.drawable.yishoucang);
              }
            }
            // The view count and pager are set whether or not a video list came back.
            tv_video_kejian.setText(result.getData().getFeature_info().getView_count());
            // The adapter is created only after result is assigned, because getItem passes result
            // to the fragments; building it earlier would give them no data.
            mViewPager.setAdapter(new ContentFragments(getSupportFragmentManager()));
            mTabLayout.setViewPager(mViewPager);
            // Each fresh response resets the pager to its first page.
            position = 0;
            mViewPager.setCurrentItem(position);
          }
        }catch (JsonSyntaxException e) {
          ToastUtils.show("数据异常或无数据");
        }catch (Exception e) {
          ToastUtils.show("数据异常");
        }
      } else if (msg.what== 2) {

        mLoading.setVisibility(View.GONE);
        try {
          // Single-resource branch; here the view count comes directly from the resource data
          // rather than from a feature info object.
          tResultVideoDetails = new Gson().fromJson(msg.obj.toString(), TResultVideoDetails.class);
          if (tResultVideoDetails.getCode() == 0) {
            if (tResultVideoDetails.getData()!=null){
              videoUrl=tResultVideoDetails.getData().getVideo_url();
              videoPic=tResultVideoDetails.getData().getImg_url();
              String videotitle=tResultVideoDetails.getData().getTitle();
              myJzvdStd.setUp(videoUrl, videotitle);
              Glide.with(ProductActivity.this).load(videoPic).into(myJzvdStd.thumbImageView);
              tv_video_title.setText(videotitle);

              myJzvdStd.startVideo();

               // Seeds is_favorite the same way as the feature branch.
               is_favorite =tResultVideoDetails.getData().isIs_favorite();

              if(!tResultVideoDetails.getData().isIs_favorite()){
                myJzvdStd.iv_shoucang.setImageResource(R.drawable.iv_shoucang);
              }else {
                myJzvdStd.iv_shoucang.setImageResource(R.drawable.yishoucang);
              }
            }
            tv_video_kejian.setText(tResultVideoDetails.getData().getView_count());
            // The adapter is built after tResultVideoDetails is assigned, because page 0 in single
            // mode receives it.
            mViewPager.setAdapter(new ContentFragments(getSupportFragmentManager()));
            mTabLayout.setViewPager(mViewPager);
            position = 0;
            mViewPager.setCurrentItem(position);
          }
        }catch (JsonSyntaxException e) {
          ToastUtils.show("数据异常或无数据");
        }catch (Exception e) {
        }
      }

    }
  };


  @Override
  protected void onPause() {
    super.onPause();
    // Stops playback when the activity leaves the foreground; a new response or a MainUi event
    // starts it again.
    Jzvd.releaseAllVideos();
  }

  /**
   * 播放器优先处理返回键
   */
  @Override
  public void onBackPressed() {
    // backPress returns true when the player consumed the press, for example by leaving full
    // screen; the activity then stays open. The player's own back button routes here too.
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    }
  }

  /**
   * Page 0 depends on the mode: single mode gets ProductSingleFragment01 with the resource
   * details, feature mode gets ProductFragment01 with the feature result. Every later page is
   * ProductFragment02 with the feature result. For example, with an INDEX of length 3 in feature
   * mode, page 0 is ProductFragment01 and pages 1 and 2 are ProductFragment02, each given
   * INDEX[position].
   */
  private class ContentFragments extends FragmentPagerAdapter {
    public ContentFragments(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      if (position == 0) {
        if(single==0){
          return ProductSingleFragment01.newInstance(INDEX[position],tResultVideoDetails);
        }else {
          return ProductFragment01.newInstance(INDEX[position],result);
        }
      }else {
        return ProductFragment02.newInstance(INDEX[position],result);
      }
    }

    @Override
    public int getCount() {
      // The page count follows the INDEX array chosen in onCreate.
      return INDEX.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Titles follow the same positions as INDEX.
      return TITLE[position];
    }
  }


}
