/*
 * Binds HomeZhibo items to rows with a cover picture, title, start time, avatar, and a
 * name-and-school line. Each bind starts two separate Glide requests. The cover gets 15-pixel
 * rounded corners and img_zhibo_error on failure. The avatar is circle-cropped with
 * img_touxiang_nan as its fallback. Both requests use the Context from the three-argument
 * constructor.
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
import com.melrivo.app.model.HomeZhibo;

import java.util.List;

public class HomeZhiboAdapter extends BaseQuickAdapter<HomeZhibo, BaseViewHolder> {
    private Context mContext;

    public HomeZhiboAdapter(int layoutResId, List<HomeZhibo> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public HomeZhiboAdapter(int layoutResId, List<HomeZhibo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeZhibo item) {

        ImageView iv = helper.itemView.findViewById(R.id.iv_pic);
        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);
        TextView tv_time = helper.itemView.findViewById(R.id.tv_time);
        TextView tv_teacher = helper.itemView.findViewById(R.id.tv_teacher);
        ImageView iv_user_icon = helper.itemView.findViewById(R.id.iv_user_icon);

        // The start time string from the model is shown as it is, after a fixed label; no date
        // formatting happens here.
        tv_time.setText("上课时间: " + item.getZb_start_at());
        tv_title.setText(item.getTitle());

        Glide.with(mContext).load(item.getImg_url()).error(R.drawable.img_zhibo_error)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                .into(iv);

        Glide.with(mContext).load(item.getZb_user_avatar()).error(R.drawable.img_touxiang_nan)
                .circleCrop().into(iv_user_icon);

        // Joins the user name and school name with a hyphen, so a name A and school B read "A-B".
        // Through string concatenation, a null part prints as "null".
        tv_teacher.setText(item.getZb_user_name() + "-" + item.getSchool_name());

    }
}
