/*
 * Binds each Teacher to a display row with a circular avatar and four texts: name, grade joined to
 * subject, school and introduction. Every text is set without null checks, and the row has no
 * click handling.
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

public class TeacherAdapter extends BaseQuickAdapter<Teacher, BaseViewHolder> {

    private Context mContext;

    public TeacherAdapter(int layoutResId, List<Teacher> data) {
        super(layoutResId, data);
    }
    public TeacherAdapter(int layoutResId, List<Teacher> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, Teacher item) {
        ImageView img = helper.itemView.findViewById(R.id.iv_user_icon);
        TextView title01 = helper.itemView.findViewById(R.id.tv_title01);
        TextView title02 = helper.itemView.findViewById(R.id.tv_title02);
        TextView title03 = helper.itemView.findViewById(R.id.tv_title03);
        TextView title04 = helper.itemView.findViewById(R.id.tv_title04);


        // Grade and subject are joined with no separator, so "Grade 3" and "Math" show as "Grade
        // 3Math".
        title02.setText(item.getGrade_name() + item.getSubject_name());
        title03.setText(item.getSchool_name());
        title04.setText(item.getIntroduction());
        title01.setText(item.getTeacher_name());
        // The bundled default avatar replaces any image that fails to load, and circleCrop clips
        // the result to a circle.
        Glide.with(mContext).load(item.getAvatar_url()).error(R.drawable.img_touxiang_nan).circleCrop().into(img);
    }
}
