/*
 * Shows a fixed layout under a Titlebar with a main-colour status bar. The left title button
 * finishes the activity, and the right one only calls the delegate's default.
 */
package com.melrivo.app.activity;

import android.os.Bundle;

import com.melrivo.app.R;
import com.melrivo.app.views.Titlebar;
import com.gyf.barlibrary.ImmersionBar;

public class PingTaiteseActivity extends BaseActivity {
    private Titlebar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tese);
        // The ImmersionBar is created here before it is configured, so this screen uses its own
        // bar settings.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();
        initView();
    }

    private void initView() {

        mTitleBar= findViewById(R.id.mTitleBar);
        mTitleBar.setDelegate(new Titlebar.TitlebarDelegate() {
            @Override
            public void onClickLeftCtv() {
                super.onClickLeftCtv();
                // finish() follows the delegate default, so tapping the left button always closes
                // this screen.
                finish();
            }

            @Override
            public void onClickRightCtv() {
                super.onClickRightCtv();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
