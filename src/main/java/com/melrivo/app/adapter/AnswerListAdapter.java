/*
 * Fills a question row from a Question: the content, then the subject and creation time joined by
 * two spaces, then an answered or pending label.
 */
package com.melrivo.app.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.Question;

import java.util.List;

/**
 * One question per row: its text, subject, time and whether a teacher has answered.
 */
public class AnswerListAdapter extends BaseQuickAdapter<Question, BaseViewHolder> {
    private Context mContext;

    public AnswerListAdapter(int layoutResId, List<Question> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, Question item) {
        helper.setText(R.id.tv_content, item.getQuestion_content());
        helper.setText(R.id.tv_time, item.getSubject_name() + "  " + item.getCreated_at());
        // Only the exact string "1" counts as answered; null, "0" or any other value shows the
        // pending label. Putting the constant first keeps a null value from throwing.
        helper.setText(R.id.tv_status, "1".equals(item.getIs_updated_answer()) ? "已解答" : "待解答");
    }
}
