/*
 * Lists string choices and highlights one of them. The field select holds the highlighted
 * position, convert presses the row whose adapter position matches it, and setSelect moves the
 * highlight and redraws the list.
 */
package com.melrivo.app.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;

import java.util.List;

/**
 * The choices of a picker dialog; the selected one shows pressed.
 */
public class BanjiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Starts at 0, so the first choice is highlighted before any setSelect call.
     */
    private int select = 0;
    private Activity mActivity;

    public BanjiAdapter(int layoutResId, List<String> data, Activity mActivity) {
        super(layoutResId, data);
        this.mActivity = mActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);
        tv_title.setText(item);
        tv_title.setPressed(select == helper.getAdapterPosition());
    }

    public void setSelect(int select) {
        this.select = select;
        // A full refresh, so the old row is unpressed as well as the new one pressed.
        notifyDataSetChanged();
    }
}
