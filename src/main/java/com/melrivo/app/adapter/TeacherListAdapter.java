/*
 * Binds each TeacherList course to a row showing a rounded cover image, its title, a view-count
 * line and a lecturer line. The lecturer name is passed in once at construction, so every row
 * shows the same name. When no Context is given, the first bound row supplies the one Glide uses.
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
import com.melrivo.app.model.TeacherList;

import java.util.List;

public class TeacherListAdapter extends BaseQuickAdapter<TeacherList, BaseViewHolder> {

    private Context mContext;
    /**
     * One lecturer name for the whole list, never changed after construction.
     */
    private String NAME;

    /**
     * Without a Context, each row's own view gives it when the row is bound.
     */
    public TeacherListAdapter(int layoutResId, List<TeacherList> data, String name) {
        super(layoutResId, data);
        this.NAME = name;
    }
    public TeacherListAdapter(int layoutResId, List<TeacherList> data, Context mContext, String name) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.NAME = name;
    }
    @Override
    protected void convert(BaseViewHolder helper, TeacherList item) {
        // The first row's Context is cached in the field, so every later bind reuses it instead of
        // reading its own row's.
        if (mContext == null) {
            mContext = helper.itemView.getContext();
        }
        ImageView img = helper.itemView.findViewById(R.id.iv_pic);
        TextView title01 = helper.itemView.findViewById(R.id.tv_title);
        TextView title02 = helper.itemView.findViewById(R.id.tv_number);
        TextView title03 = helper.itemView.findViewById(R.id.tv_jiangshi);
        Glide.with(mContext).load(item.getImg_url()).apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(img);
        title01.setText(item.getTitle());
        // The count is placed between fixed label text, so a view count of 120 shows that label
        // with 120 in the middle.
        title02.setText("已有" + item.getView_count() + "人学习");
        // The lecturer line concatenates the shared name after a fixed prefix, identical on every
        // row.
        title03.setText("讲师:" + NAME);
    }
}
