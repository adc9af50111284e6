/*
 * Renders the student's live questions and turns taps on a row into EventBus events. The status
 * string picks both the row's label and the one action it offers. Whatever subscribes to
 * MainUIEvent performs the cancel or the entry, so this adapter never calls the server itself.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.LiveQuestion;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The student's live questions. While a question waits for a teacher it can be cancelled (event 100005); once a
 * teacher has taken it, its room can be entered (event 100006).
 */
public class AnswerAdapter01 extends BaseQuickAdapter<LiveQuestion, BaseViewHolder> {
    private static final String[] STATUS = {"等待老师接单", "老师已接单", "已结束", "已取消"};
    private Context mContext;

    public AnswerAdapter01(int layoutResId, List<LiveQuestion> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final LiveQuestion item) {
        // The status must be a decimal number from 0 to 3, because it indexes STATUS directly.
        int status = Integer.parseInt(item.getStatus());
        helper.setText(R.id.tv_content, item.getQuestion_content());
        helper.setText(R.id.tv_time, item.getCreated_at());
        helper.setText(R.id.tv_teacher, item.getTeacher_name());
        helper.setText(R.id.tv_status, STATUS[status]);
        View cancel = helper.itemView.findViewById(R.id.tv_cancel);
        View enter = helper.itemView.findViewById(R.id.tv_enter);
        // Both views are set on every bind because rows are recycled: a row that showed cancel for
        // a waiting question must hide it when it is reused for a finished one.
        cancel.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        enter.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's LiveQuestion rides on the event, and the subscriber reads it back with
                // getLiveQuestion.
                EventBus.getDefault().post(new MainUIEvent(100005, item));
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MainUIEvent(100006, item));
            }
        });
    }
}
