/*
 * Binds each FeatureList item to a list row. The item's image URL is loaded into iv_pic through
 * Glide with 15-pixel rounded corners, and its name goes into tv_jiangshi. Glide is started from
 * the Context given to the three-argument constructor.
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
import com.melrivo.app.model.FeatureList;

import java.util.List;

public class DoubleAdapter extends BaseQuickAdapter<FeatureList, BaseViewHolder> {


    /**
     * Used as the Glide request scope in convert. Only the three-argument constructor sets it; the
     * two-argument one leaves it null.
     */
    private Context mContext;

    public DoubleAdapter(int layoutResId, List<FeatureList> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public DoubleAdapter(int layoutResId, List<FeatureList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeatureList item) {

        // Views are looked up on every bind instead of being cached in the holder, so a recycled
        // row is fully rebound from the new item.
        ImageView iv = helper.itemView.findViewById(R.id.iv_pic);
        TextView tv_number = helper.itemView.findViewById(R.id.tv_jiangshi);

        Glide.with(mContext).load(item.getImg_url())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into(iv);

        tv_number.setText(item.getName());

    }
}
