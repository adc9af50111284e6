/*
 * Lists ChildrenOne labels and marks one as chosen: the row at the select position gets the new_bg
 * background and every other row gets white.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.ChildrenOne;

import java.util.List;

public class Tag02Adapter extends BaseQuickAdapter<ChildrenOne, BaseViewHolder> {

    private Context mContext;

    /**
     * Position of the chosen row, starting at 0. Storing it does not redraw anything, so the
     * caller must notify the adapter afterwards.
     */
    private int select = 0;

    public void setSelect(int select) {
        this.select = select;
    }

    public Tag02Adapter(int layoutResId, List<ChildrenOne> data) {
        super(layoutResId, data);
    }

    public Tag02Adapter(int layoutResId, List<ChildrenOne> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildrenOne item) {
        TextView title = helper.itemView.findViewById(R.id.tv_title);
        title.setText(item.getLabel());
        // Comparing with the adapter position rather than the item means the highlight stays on a
        // position, not on a label, if the list changes.
        if (select == helper.getAdapterPosition()){
            title.setBackgroundColor(mContext.getResources().getColor(R.color.new_bg));
        }else {
            title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

    }
}
