/*
 * Opens one of two operating manuals in WebViewActivity, passing a title and a URL as extras, and
 * also links to search and to back navigation. The screen registers with EventBus in onCreate and
 * unregisters in onDestroy, and its subscriber method does nothing.
 */
package com.melrivo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.views.Loadingview;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShiyongShouceActivity extends BaseActivity {
    Loadingview   mloadingview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shiyongshouce_activity);
        // Registering needs at least one @Subscribe method, which is why the empty MainUi below
        // exists.
        EventBus.getDefault().register(this);
        mImmersionBar
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .init();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mloadingview = new Loadingview(ShiyongShouceActivity.this, R.style.custom_dialog2);
        TextView tv_search = findViewById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ShiyongShouceActivity.this, SearchActivity.class);
                startActivity(mIntent);
            }
        });
        findViewById(R.id.iv_action01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page to load and its heading are passed as extras under the keys "title" and
                // "URL".
                Intent mIntent = new Intent(ShiyongShouceActivity.this,WebViewActivity.class);
                mIntent.putExtra("title","学生端APP操作手册");
                mIntent.putExtra("URL","https://docs.example/share/student-app-manual");
                startActivity(mIntent);
            }
        });
        findViewById(R.id.iv_action02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ShiyongShouceActivity.this,WebViewActivity.class);
                mIntent.putExtra("title","学生端电脑操作手册");
                mIntent.putExtra("URL","https://docs.example/share/student-pc-manual");
                startActivity(mIntent);
            }
        });

    }
    /**
     * Receives every MainUIEvent on the main thread and ignores it. It exists so that EventBus
     * registration succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MainUi(MainUIEvent event) {
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus no longer holds this screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results on to PermissionGen.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
