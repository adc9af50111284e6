/*
 * Shows a search result passed from SearchActivity as a set of tabbed pages. The SearchData read
 * from the intent extras is handed to every page fragment, together with that page's entry from
 * the answer_num integer array. The length of answer_num sets the page count, and search_title
 * supplies the tab titles by the same index. An optional "position" extra chooses the first
 * visible tab.
 */
package com.melrivo.app.activity;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrivo.app.R;
import com.melrivo.app.fragment.SearchFragment01;
import com.melrivo.app.fragment.SearchFragment02;
import com.melrivo.app.fragment.SearchFragment03;
import com.melrivo.app.model.SearchData;
import com.melrivo.app.views.Titlebar;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;

public class SearchResultActivity extends BaseActivity {
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private String[] TITLE;
    private int[] INDEX;
    private int position;
    private Titlebar mTitleBar;
    SearchData searchData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        mImmersionBar = ImmersionBar.with (this);
        mImmersionBar.statusBarDarkFont (true)
                .statusBarColor(R.color.main_color).init();

        // getExtras() must return a bundle, as SearchActivity's intent provides; searchData is
        // read before initView because the page fragments are created with it.
        searchData = (SearchData) getIntent().getExtras().getSerializable("SearchData");

        initView();
    }

    private void initView() {

        mTabLayout = findViewById(R.id.mTablayout);
        mViewPager = findViewById(R.id.mViewPager);
        mTitleBar = (Titlebar) findViewById (R.id.mTitleBar);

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
        TITLE = res.getStringArray(R.array.search_title);
        // TITLE and INDEX share the same position index, so search_title needs at least as many
        // entries as answer_num.
        INDEX = res.getIntArray(R.array.answer_num);

        // The tab layout builds its tabs from the pager's adapter, so the adapter is set before
        // setViewPager.
        mViewPager.setAdapter(new ContentFragments(getSupportFragmentManager()));
        mTabLayout.setViewPager(mViewPager);
        // Defaults to the first tab; SearchActivity's intent carries no "position", so pages
        // opened from it start at 0.
        position = getIntent().getIntExtra("position",0);
        mViewPager.setCurrentItem(position);
    }

    /**
     * A FragmentPagerAdapter keeps the fragments it has created in the FragmentManager, so getItem
     * runs only for a page that has no fragment yet.
     */
    private class ContentFragments extends FragmentPagerAdapter {

        public ContentFragments(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 and 1 get their own fragment types, and every later index uses
         * SearchFragment03. Each fragment receives INDEX[position] and the shared searchData.
         */
        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return SearchFragment01.newInstance(INDEX[position],searchData);
            }else if(position == 1){
                return SearchFragment02.newInstance(INDEX[position],searchData);
            }else{
                return SearchFragment03.newInstance(INDEX[position],searchData);
            }
        }

        @Override
        public int getCount() {
            // One page per answer_num entry; for example, four entries give pages 0 to 3, with
            // pages 2 and 3 both using SearchFragment03.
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
