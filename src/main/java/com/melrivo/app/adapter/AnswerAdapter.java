/*
 * Binds each HomeStudent to a list row by writing its school name and stage into two text views.
 * The adapter library calls convert once for each row it shows, so nothing is carried from one row
 * to the next.
 */
package com.melrivo.app.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.HomeStudent;

import java.util.List;

/** School rows: the school's name and stage. */
public class AnswerAdapter extends BaseQuickAdapter<HomeStudent, BaseViewHolder> {
    private Context mContext;

    public AnswerAdapter(int layoutResId, List<HomeStudent> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeStudent item) {
        helper.setText(R.id.tv_title, item.getSchoolName());
        helper.setText(R.id.tv_jiangshi, item.getSchoolStage());
    }
}
