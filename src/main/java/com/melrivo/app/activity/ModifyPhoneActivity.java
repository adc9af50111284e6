/*
 * Opens a screen that only inflates activity_modify_phone and sets dark status bar icons over the
 * main color, with no further behavior.
 */
package com.melrivo.app.activity;

import android.os.Bundle;

import com.melrivo.app.R;
import com.gyf.barlibrary.ImmersionBar;

public class ModifyPhoneActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).statusBarColor(R.color.main_color).init();

    }

}
