/*
 * Screen that lists questions in one tab per subject. It fetches the student's subjects using the
 * saved token, puts an all-subjects entry with an empty id first, and builds one
 * LiuYanAnswerFragment page for each entry. The OkHttp callback runs off the main thread, so it
 * only forwards the raw body to mHandler. The handler parses the body, fills TITLE and INDEX in
 * parallel and only then attaches the adapter and the tab strip. The starting tab comes from the
 * "position" extra. The title bar's right action opens SearchActivity, and tv_tiwen opens
 * LiuYanTiwenActivity.
 */
package com.melrivo.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrivo.app.R;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.fragment.LiuYanAnswerFragment;
import com.melrivo.app.model.SubjectsModel;
import com.melrivo.app.model.TResultSubiect;
import com.melrivo.app.utils.L;
import com.melrivo.app.utils.StringUtils;
import com.melrivo.app.views.Titlebar;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LiuYanAnswerActivity extends BaseActivity {

    /**
     * Tab labels, parallel to INDEX by position. Both start empty, so the pager has no pages until
     * the handler fills them.
     */
    private String[] TITLE = new String[]{};
    /**
     * Subject ids passed to each page's fragment; entry 0 is the empty id of the all-subjects tab.
     */
    private String[] INDEX = new String[]{};
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private int position;
    private Titlebar mTitleBar;
    /**
     * Accumulated subject entries from which TITLE and INDEX are built, with the all-subjects
     * entry added first.
     */
    public List<SubjectsModel> subjectsModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liuyan_answer);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar
                .statusBarDarkFont(true).statusBarColor(R.color.main_color)
                .init();
        initView();
        // The ask button opens the screen for posting a new question.
        findViewById(R.id.tv_tiwen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LiuYanAnswerActivity.this, LiuYanTiwenActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化布局
     */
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
                startActivity(new Intent(LiuYanAnswerActivity.this, SearchActivity.class));
            }
        });
        requestData();
    }

    private void requestData() {
        // The saved token is sent as a query parameter, so the URL ends in "?token=" followed by
        // the token.
        String token = JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken);
        String subStr = "?token=" + token;
        Request request = new Request.Builder().url("https://api.example/api/getStudentSubjects" + subStr).get().build();
        // Builds a fresh client for this one request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures are only logged, which leaves the tabs empty.
                Log.d("TAG", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String str = response.body().string();
                L.e("URL", str);
                // An empty body sends no message, so nothing changes on screen.
                if (!StringUtils.isEmpty(str)) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = str;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }



    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    TResultSubiect result = new Gson().fromJson(msg.obj.toString(), TResultSubiect.class);
                    // Code 0 means success; other codes leave the tabs empty.
                    if (result.getCode() == 0) {
                        SubjectsModel[] subjectsModels1 = result.getData();
                        // The all-subjects entry goes first. For example, two subjects from the
                        // server give three tabs with INDEX {"", id1, id2}.
                        SubjectsModel subjectsModel = new SubjectsModel();
                        subjectsModel.setSubject_name("全部");
                        subjectsModel.setSubject_id("");
                        subjectsModels.add(subjectsModel);
                        for (int i = 0; i < subjectsModels1.length; i++) {
                            subjectsModels.add(subjectsModels1[i]);
                        }
                        INDEX = new String[subjectsModels.size()];
                        TITLE = new String[subjectsModels.size()];
                        for (int i = 0; i < subjectsModels.size(); i++) {
                            TITLE[i] = subjectsModels.get(i).getSubject_name();
                            INDEX[i] = subjectsModels.get(i).getSubject_id();
                        }
                        // The adapter is attached only after both arrays are filled, because
                        // getCount and getPageTitle read them directly.
                        mViewPager.setAdapter(new ContentFragments(getSupportFragmentManager()));
                        mTabLayout.setViewPager(mViewPager);
                        Intent intent = getIntent();
                        // Without a "position" extra the pager opens on tab 0, the all-subjects
                        // tab.
                        position = intent.getIntExtra("position", 0);
                        mViewPager.setCurrentItem(position);
                    }
                }
            } catch (Exception e) {
            }

        }
    };

    /**
     * 按科目分页的适配器
     */
    private class ContentFragments extends FragmentPagerAdapter {
        public ContentFragments(FragmentManager fm) {
            super(fm);
        }

        /**
         * 返回在滑动中要显示的主页面
         */
        @Override
        public Fragment getItem(int position) {
            // Each page gets the subject id at its position; the empty id belongs to the
            // all-subjects tab.
            return LiuYanAnswerFragment.newInstance(INDEX[position]);
        }

        /**
         * 返回整个滑动页面的页面个数
         */
        @Override
        public int getCount() {
            return INDEX.length;
        }

        /**
         * 设置顶部滑动条的名称
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position];
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
