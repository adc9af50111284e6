/*
 * Fills each row from a HomeWeek item. It sets the title text and has Glide load the image URL
 * into iv_pic, cropped to 15-pixel rounded corners.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.HomeWeek;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<HomeWeek, BaseViewHolder> {


    /**
     * Glide is started from this Context in convert. Only the three-argument constructor sets it;
     * the two-argument constructor leaves it null.
     */
    private Context mContext;

    public HomeAdapter(int layoutResId, List<HomeWeek> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public HomeAdapter(int layoutResId, List<HomeWeek> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeWeek item) {

        ImageView iv = helper.itemView.findViewById(R.id.iv_pic);
        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);

        // The title is set before the image request, and Glide fills iv_pic later, so the text
        // shows while the picture is still loading.
        tv_title.setText(item.getTitle());
        Glide.with(mContext).load(item.getImg_url())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into(iv);

    }
}
