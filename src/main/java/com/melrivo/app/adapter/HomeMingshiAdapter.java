/*
 * Shows each Teacher item as a row: the teacher name goes into tv_title, and Glide loads the
 * avatar URL into iv_user_icon clipped to a circle.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.Teacher;

import java.util.List;

public class HomeMingshiAdapter extends BaseQuickAdapter<Teacher, BaseViewHolder> {


    /**
     * Glide is started from this Context. Only the three-argument constructor sets it.
     */
    private Context mContext;

    public HomeMingshiAdapter(int layoutResId, List<Teacher> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public HomeMingshiAdapter(int layoutResId, List<Teacher> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Teacher item) {


        ImageView iv = helper.itemView.findViewById(R.id.iv_user_icon);
        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);

        tv_title.setText(item.getTeacher_name());

        // If the avatar cannot be loaded, Glide puts the img_touxiang_nan drawable in place.
        // circleCrop clips the loaded avatar to a circle.
        Glide.with(mContext).load(item.getAvatar_url()).error(R.drawable.img_touxiang_nan)
                .circleCrop().into(iv);

    }
}
