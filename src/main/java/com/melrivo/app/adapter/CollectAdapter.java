/*
 * Binds favourites to rows showing a cover, title and study count. The selection lives on the
 * Collect objects rather than in the views, so recycled rows redraw correctly from the data.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.Collect;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Favourite rows. While editing, each shows a check box; ticking one marks the row and posts 100007, on which
 * the screen counts what is ticked.
 */
public class CollectAdapter extends BaseQuickAdapter<Collect, BaseViewHolder> {
    private Context mContext;

    public CollectAdapter(int layoutResId, List<Collect> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Collect item) {
        CheckBox cb_select = helper.itemView.findViewById(R.id.cb_select);
        // The flags are ints where 1 means on; any other value hides the box or leaves it
        // unticked.
        cb_select.setVisibility(item.getShowCheckBox() == 1 ? View.VISIBLE : View.GONE);
        cb_select.setChecked(item.getSelect() == 1);
        // A click listener rather than a checked-change listener, so the setChecked call above,
        // which runs on every rebind, posts no event.
        cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelect(((CheckBox) v).isChecked() ? 1 : 0);
                // The event carries no data; subscribers must read the select flags from the list
                // to know what is ticked.
                EventBus.getDefault().post(new MainUIEvent(100007));
            }
        });
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_number, "已有" + item.getView_count() + "人学习");
        // Corners are rounded with a radius of 15 pixels, and if loading fails the error drawable
        // is shown instead.
        Glide.with(mContext).load(item.getImg_url())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .error(R.drawable.img_zhibo_error).into((ImageView) helper.itemView.findViewById(R.id.iv_pic));
    }
}
