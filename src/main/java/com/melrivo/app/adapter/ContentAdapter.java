/*
 * Binds each Answer_list to a row with the teacher's name, the time and the answer text, plus the
 * teacher's avatar.
 */
package com.melrivo.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.Answer_list;

import java.util.List;

/**
 * The teachers' answers to a question.
 */
public class ContentAdapter extends BaseQuickAdapter<Answer_list, BaseViewHolder> {
    public ContentAdapter(int layoutResId, List<Answer_list> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Answer_list item) {
        helper.setText(R.id.tv_teacher, item.getTeacher_name());
        helper.setText(R.id.tv_time, item.getCreated_at());
        helper.setText(R.id.tv_answer_content, item.getAnswer_content());
        ImageView icon = helper.itemView.findViewById(R.id.iv_teacher_icon);
        // Glide is tied here to the image view's lifecycle. The avatar is cropped to a circle and
        // falls back to the default portrait when its URL fails to load.
        Glide.with(icon).load(item.getAvatar_url()).error(R.drawable.img_touxiang_nan).circleCrop().into(icon);
    }
}
