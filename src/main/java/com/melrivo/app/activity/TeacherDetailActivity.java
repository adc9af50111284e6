/*
 * Shows one teacher's profile. It fetches the record for the "ID" intent extra, fills the header
 * views, and then builds a tab pager whose pages receive the fetched data. onCreate calls initView
 * before any request, so mLoading, nodata, TITLE and INDEX already exist when the handler uses
 * them. The OkHttp callback sends mHandler a message with what 1 and the body on success, or what
 * 2 on failure. ContentFragments reads result, ID and name, so it is attached to the pager only
 * after a successful response has set them.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.fragment.TeacherFragment01;
import com.melrivo.app.fragment.TeacherFragment02;
import com.melrivo.app.fragment.TeacherFragment03;
import com.melrivo.app.model.TResultTeacherDeatils;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.NetworkUtils;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.utils.ToastUtils;
import com.melrivo.app.views.Titlebar;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TeacherDetailActivity extends BaseActivity {
    private Titlebar mTitleBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] TITLE;
    /**
     * Per-page values from the teacher_num resource array. Its length sets the page count, each
     * entry is passed to that page's fragment, and TITLE needs at least as many entries.
     */
    private int[] INDEX;
    private int position;
    /**
     * Kept in a field because ContentFragments reads getData() later, when the pager builds its
     * pages.
     */
    TResultTeacherDeatils result;
    RelativeLayout nodata;
    private RelativeLayout mLoading;
    String ID;
    /**
     * Taken from the response so that it can be passed to the second page.
     */
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_details);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.transparent).init();
        ID=getIntent().getStringExtra("ID");
        initView();
        // Offline, the no-data view and a refresh link are shown instead of the loading view. The
        // link retries only when a network is available and does nothing otherwise.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mLoading.setVisibility(View.VISIBLE);
            requestData();
        } else {
            nodata.setVisibility(View.VISIBLE);
            ToastUtils.show("请检查网络");
            findViewById(R.id.tv_refresh_data).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_refresh_data).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(TeacherDetailActivity.this)) {
                        mLoading.setVisibility(View.VISIBLE);
                        requestData();
                    }
                }
            });
        }
    }
    private void initView() {
        mTabLayout = findViewById(R.id.mTablayout);
        mViewPager = findViewById(R.id.mViewPager);
        mTitleBar = findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
                // The right title button opens the search screen.
                startActivity(new Intent(TeacherDetailActivity.this, SearchActivity.class));
            }
        });
        Resources res = getResources();
        TITLE = res.getStringArray(R.array.teacher_title);
        INDEX = res.getIntArray(R.array.teacher_num);
        nodata = findViewById(R.id.nodata);
        mLoading = findViewById(R.id.mloading);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void requestData() {
        // The token travels in the query string, appended after the teacher ID at the end of the
        // path.
        String str="?token="+JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        Request request = new Request.Builder().url("https://api.service.example/api/teachers/" + ID+str).get().build();
        OkHttpClient okHttpClient = OkHttpUtils2.getInstance().getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG", "onFailure: " + e.getMessage());
                // On failure an empty message with what 2 is sent, so the views change on the
                // handler's thread and not on OkHttp's.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseUrl = response.body().string();
                L.e("URL", responseUrl);
                // An empty body sends no message, so neither branch of mHandler runs.
                if (!StringUtils.isEmpty(responseUrl)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = responseUrl;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    public Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 2) {
                // A failed request: the loading view gives way to the no-data view.
                mLoading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                ToastUtils.show("请检查网络");
            }
            // The loading view is hidden before parsing. Only code 0 fills the header and builds
            // the pager, so with any other code, or with a parse error that the catch swallows,
            // the header stays blank.
            if (message.what == 1) {
                mLoading.setVisibility(View.GONE);
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(message.obj.toString(), TResultTeacherDeatils.class);
                    if (result.getCode() == 0) {
                        TextView tv_teacher_name, tv_teacher_type, tv_teacher_zhicheng;
                        ImageView iv_teacher_icon;
                        tv_teacher_name = findViewById(R.id.tv_teacher_name);
                        tv_teacher_type = findViewById(R.id.tv_teacher_type);
                        tv_teacher_zhicheng = findViewById(R.id.tv_teacher_zhicheng);
                        iv_teacher_icon = findViewById(R.id.iv_teacher_icon);
                        // Saved here because getItem passes it to the second page.
                        name=result.getData().getTeacher_name();
                        tv_teacher_name.setText(result.getData().getTeacher_name());
                        tv_teacher_type.setText(result.getData().getLevel_name() + result.getData().getSubject_name());
                        tv_teacher_zhicheng.setText(result.getData().getGrade_name());
                        // Loads the avatar with corners rounded to 15 and shows the default
                        // teacher image if loading fails.
                        Glide.with(TeacherDetailActivity.this).load(result.getData().getAvatar_url()).error(R.drawable.img_teacher_touxiang).apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(iv_teacher_icon);
                        // The adapter is created only now because getItem dereferences result.
                        // setViewPager must come after setAdapter so the tab layout can read the
                        // page titles.
                        mViewPager.setAdapter(new ContentFragments(getSupportFragmentManager()));
                        mTabLayout.setViewPager(mViewPager);
                        position =0;
                        mViewPager.setCurrentItem(position);
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    private class ContentFragments extends FragmentPagerAdapter {

        public ContentFragments(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 and every page from position 2 upward get the full teacher data, while page 1
            // gets only the teacher ID and name. With an INDEX of length 3, positions 0, 1 and 2
            // map to fragments 01, 02 and 03, and any further positions would also get
            // TeacherFragment03.
            if (position == 0) {
                return new TeacherFragment01().newInstance(INDEX[position], result.getData());
            } else if (position == 1) {
                return new TeacherFragment02().newInstance(INDEX[position], ID,name);
            } else {
                return new TeacherFragment03().newInstance(INDEX[position], result.getData());
            }
        }

        @Override
        public int getCount() {
            // The page count comes from the resource array, not from the response.
            return INDEX.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read by position, so TITLE must be at least as long as INDEX.
            return TITLE[position];
        }
    }
}
