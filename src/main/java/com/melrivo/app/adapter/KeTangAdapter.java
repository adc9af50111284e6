/*
 * Renders FeatureMode items as rows with a rounded cover image, a title, a line that wraps
 * getResource_count in fixed text, and a subject-and-grade line. The cover falls back to
 * img_zhibo_error when its load fails.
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
import com.melrivo.app.model.FeatureMode;

import java.util.List;

public class KeTangAdapter extends BaseQuickAdapter<FeatureMode, BaseViewHolder> {


    private Context mContext;

    public KeTangAdapter(int layoutResId, List<FeatureMode> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public KeTangAdapter(int layoutResId, List<FeatureMode> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeatureMode item) {

        ImageView iv = helper.itemView.findViewById(R.id.iv_pic);
        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);
        TextView tv_number = helper.itemView.findViewById(R.id.tv_number);
        TextView tv_jiangshi = helper.itemView.findViewById(R.id.tv_jiangshi);

        // The rounded-corner transform is applied to the loaded picture. error() puts the
        // img_zhibo_error drawable in iv_pic when the URL cannot be loaded.
        Glide.with(mContext).load(item.getImg_url())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .error(R.drawable.img_zhibo_error).into(iv);

        // With a resource count of 12, the text is the fixed prefix, then 12, then the fixed
        // suffix.
        tv_number.setText("已有" + item.getResource_count() + "人学习");
        // Subject and grade names are separated by four spaces, so subject S and grade G show as
        // "S    G".
        tv_jiangshi.setText(item.getSubject_name() + "    " + item.getGrade_name());
        // Set last, but all three texts are rebound on every call, so a recycled row never keeps
        // an old item's title.
        tv_title.setText(item.getName());

    }
}
