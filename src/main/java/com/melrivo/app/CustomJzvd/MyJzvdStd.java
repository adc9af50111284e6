/*
 * Extends the JzvdStd player so that, after the base setup has run, a right-aligned row holding
 * two square image buttons is added to the player's top container. The buttons are public fields,
 * so the screens that host the player can attach click listeners to them and change their images.
 * thumbImageView is simply another name for the base player's poster view.
 */
package com.melrivo.app.CustomJzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrivo.app.R;

import cn.jzvd.JzvdStd;

/**
 * The app's player: JzvdStd with a favourite and a share button in its top bar.
 */
public class MyJzvdStd extends JzvdStd {
    public ImageView iv_shoucang;
    public ImageView iv_shared;
    public ImageView thumbImageView;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // Runs before anything else here, since the lines below read posterImageView and
        // topContainer from the base player.
        super.init(context);
        thumbImageView = posterImageView;
        // Both buttons use one side length in pixels, read from the dimension resource, so they
        // stay square and equal in size.
        int size = getResources().getDimensionPixelSize(R.dimen.player_button);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        iv_shoucang = new ImageView(context);
        iv_shoucang.setId(R.id.iv_shoucang);
        iv_shoucang.setImageResource(R.drawable.iv_shoucang);
        buttons.addView(iv_shoucang, new LinearLayout.LayoutParams(size, size));
        iv_shared = new ImageView(context);
        iv_shared.setId(R.id.iv_shared);
        iv_shared.setImageResource(R.drawable.jz_click_share_selector);
        buttons.addView(iv_shared, new LinearLayout.LayoutParams(size, size));
        // Full height with right alignment puts the row at the right end of the top bar, and the
        // row's own gravity centres the buttons vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        topContainer.addView(buttons, params);
    }
}
