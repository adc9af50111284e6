/*
 * Plays one video: the player is set up from the intent's URL with an empty title and started at
 * once.
 */
package com.melrivo.app.activity;

import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;
import com.melrivo.app.CustomJzvd.MyJzvdStd;
import com.melrivo.app.R;

import cn.jzvd.Jzvd;

/**
 * Plays the video given as "URL".
 */
public class VideoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false).statusBarColor(R.color.black).init();
        MyJzvdStd myJzvdStd = findViewById(R.id.jz_video);
        myJzvdStd.setUp(getIntent().getStringExtra("URL"), "");
        myJzvdStd.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen is paused, so playback does not go on while the
        // screen is not in front.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles Back itself, the activity stays open; otherwise Back closes it
        // as usual.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
