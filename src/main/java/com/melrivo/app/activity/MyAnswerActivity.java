/*
 * Shows answers in a ViewPager of fragments with a SlidingTabLayout above it. There is one page
 * per entry of the answer_num integer array, titled from the answer_title string array. The page
 * to open comes from the position extra of the starting Intent and defaults to the first page.
 */
package com.melrivo.app.activity;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrivo.app.R;
import com.melrivo.app.fragment.AnswerFragment01;
import com.melrivo.app.fragment.AnswerFragment02;
import com.melrivo.app.fragment.AnswerFragment03;
import com.melrivo.app.model.HomeStudent;
import com.melrivo.app.views.Titlebar;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerActivity extends BaseActivity {
    public List<HomeStudent> homeStudents = new ArrayList<>();
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Both arrays are read from resources in initView before the adapter is set. TITLE is indexed
     * by the same positions as INDEX, so it needs at least as many entries.
     */
    private String[] TITLE;
    private int[] INDEX;

    private Titlebar mTitleBar;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_answer);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        initView();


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

            }

        });
        Resources res = getResources();
        TITLE = res.getStringArray(R.array.answer_title);
        INDEX = res.getIntArray(R.array.answer_num);
        mViewPager.setAdapter(new ContentFragments(getSupportFragmentManager()));
        mTabLayout.setViewPager(mViewPager);
        // Applied after the adapter and tab layout are connected so the page exists; a missing
        // extra gives 0, the first tab.
        position = getIntent().getIntExtra("position", 0);
        mViewPager.setCurrentItem(position);

    }



    private class ContentFragments extends FragmentPagerAdapter {

        public ContentFragments(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 2 and beyond all use AnswerFragment03. Example: with three values in
         * answer_num, positions 0, 1 and 2 map to AnswerFragment01, 02 and 03 with INDEX[0],
         * INDEX[1] and INDEX[2].
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Each fragment is built by newInstance with the matching INDEX value.
            if (position == 0) {
                fragment = AnswerFragment01.newInstance(INDEX[position]);
            } else if (position == 1) {
                fragment = AnswerFragment02.newInstance(INDEX[position]);
            } else if (position == 2) {
                fragment = AnswerFragment03.newInstance(INDEX[position]);
            } else {
                fragment = AnswerFragment03.newInstance(INDEX[position]);
            }
            return fragment;
        }

        /**
         * The page count follows the integer array, not the title array.
         */
        @Override
        public int getCount() {
            return INDEX.length;
        }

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
