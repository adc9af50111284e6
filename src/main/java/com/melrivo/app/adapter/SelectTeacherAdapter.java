/*
 * Binds each Teacher to a selectable row with a circular-cropped avatar and four text fields. A
 * field is shown only when its value is non-null and collapsed when it is null. Its select control
 * broadcasts the chosen teacher over the default EventBus. Only the three-argument constructor
 * sets the Context that Glide is given.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.Teacher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectTeacherAdapter extends BaseQuickAdapter<Teacher, BaseViewHolder> {

    /**
     * Used only as the Glide request context in convert.
     */
    private Context mContext;

    public SelectTeacherAdapter(int layoutResId, @javax.annotation.Nullable List<Teacher> data) {
        super(layoutResId, data);
    }
    public SelectTeacherAdapter(int layoutResId, @javax.annotation.Nullable List<Teacher> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, final Teacher item) {
        ImageView img = helper.itemView.findViewById(R.id.iv_user_icon);
        TextView title01 = helper.itemView.findViewById(R.id.tv_title01);
        TextView title02 = helper.itemView.findViewById(R.id.tv_title02);
        TextView title03 = helper.itemView.findViewById(R.id.tv_title03);
        TextView title04 = helper.itemView.findViewById(R.id.tv_title04);


        // GONE rather than INVISIBLE frees a missing field's space, so a teacher with no school
        // name has the introduction directly under the subject. Both branches set visibility
        // because a recycled row keeps the previous teacher's state.
        if (item.getTeacher_name() != null){
            title01.setText(item.getTeacher_name());
            title01.setVisibility(View.VISIBLE);
        }else {
            title01.setVisibility(View.GONE);
        }

        if (item.getSubject() != null){
            title02.setVisibility(View.VISIBLE);
            title02.setText(item.getSubject());
        }else {
            title02.setVisibility(View.GONE);
        }

        if (item.getSchool_name() != null){
            title03.setText(item.getSchool_name());
            title03.setVisibility(View.VISIBLE);
        }else {
            title03.setVisibility(View.GONE);
        }

        if (item.getIntroduction() != null){
            title04.setText(item.getIntroduction());
            title04.setVisibility(View.VISIBLE);
        }else {
            title04.setVisibility(View.GONE);
        }

        View select = helper.itemView.findViewById(R.id.tv_select_teacher);
        // Each bind installs a new listener that replaces the recycled row's old one, so the event
        // always carries the teacher now shown in that row. The item parameter is final so the
        // anonymous class can capture it.
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event code 100003 with the full Teacher object so the receiver gets every
                // field of the choice.
                EventBus.getDefault().post(new MainUIEvent(100003, item));
            }
        });

        // If the avatar URL fails to load, the bundled default drawable is shown instead;
        // circleCrop clips whatever is shown to a circle.
        Glide.with(mContext).load(item.getAvatar_url()).error(R.drawable.img_touxiang_nan).circleCrop().into(img);

    }
}
