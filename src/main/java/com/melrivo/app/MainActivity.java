/*
 * Hosts four bottom-bar tabs in one container. Each tab's fragment is created the first time the
 * tab is chosen, and after that it is only hidden or shown, so a tab keeps its state while another
 * tab is in front. A tab's position in TAB_IDS is its index. The fragments array and current
 * change only in selectTab, which keeps them in step.
 */
package com.melrivo.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.melrivo.app.activity.BaseActivity;
import com.melrivo.app.fragment.AnswerFragment;
import com.melrivo.app.fragment.HomeFragment;
import com.melrivo.app.fragment.KeTangFragment;
import com.melrivo.app.fragment.MineFragment;

/**
 * The main screen: the four tabs 首页, 课堂, 问答 and 我的, switched by the bottom bar.
 */
public class MainActivity extends BaseActivity {
    private static final int[] TAB_IDS = {R.id.tv_tab_home, R.id.tv_tab_ketang, R.id.tv_tab_answer, R.id.tv_tab_mine};
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is showing yet, so the first selectTab has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.white).init();
        // Every tab view sends its clicks to onClick below.
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id back to a tab index; a view whose id is not in TAB_IDS
        // matches nothing and is ignored.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new KeTangFragment();
            case 2:
                return new AnswerFragment();
            // Index 3, and any index past it, gives MineFragment.
            default:
                return new MineFragment();
        }
    }

    private void selectTab(int index) {
        // Choosing the tab that is already showing does nothing, so no empty transaction runs and
        // no fragment is added twice.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            findViewById(TAB_IDS[current]).setSelected(false);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.fl_main_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved.
        transaction.commitAllowingStateLoss();
        findViewById(TAB_IDS[index]).setSelected(true);
        current = index;
    }
}
