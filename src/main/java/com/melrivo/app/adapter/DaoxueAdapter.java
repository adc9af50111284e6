/*
 * Binds MingShiKeCheng courses to card rows. Each row gets a cover image loaded through Glide with
 * rounded corners, the title, a studied-by count and the teacher's name after a prefix.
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
import com.melrivo.app.model.MingShiKeCheng;

import java.util.List;

/**
 * Guided-study course rows: a rounded cover, the title, how many have studied it and the teacher.
 */
public class DaoxueAdapter extends BaseQuickAdapter<MingShiKeCheng, BaseViewHolder> {

    private Context mContext;

    public DaoxueAdapter(int layoutResId, List<MingShiKeCheng> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, MingShiKeCheng item) {
        ImageView iv = helper.itemView.findViewById(R.id.iv_pic);
        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);
        TextView tv_number = helper.itemView.findViewById(R.id.tv_number);
        TextView tv_jiangshi = helper.itemView.findViewById(R.id.tv_jiangshi);

        // Corners are rounded with a radius of 15 pixels, and a failed load shows the error
        // drawable.
        Glide.with(mContext).load(item.getImg_url())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .error(R.drawable.img_zhibo_error).into(iv);
        tv_title.setText(item.getTitle());
        // view_count is a string joined as it is, so a null count prints as "null" inside the
        // label.
        tv_number.setText("已有" + item.getView_count() + "人学习");
        // The same joining applies here, so a null teacher name also prints as "null".
        tv_jiangshi.setText("讲师:" + item.getTeacher_name());
    }
}
