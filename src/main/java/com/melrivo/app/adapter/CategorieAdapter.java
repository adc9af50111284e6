/*
 * Shows each SubjectsModel as a single row whose title is the subject name, bound by the adapter
 * library for each visible row.
 */
package com.melrivo.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.SubjectsModel;

import java.util.List;

/**
 * The subject categories of a filter list.
 */
public class CategorieAdapter extends BaseQuickAdapter<SubjectsModel, BaseViewHolder> {
    public CategorieAdapter(int layoutResId, List<SubjectsModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectsModel item) {
        helper.setText(R.id.tv_title, item.getSubject_name());
    }
}
