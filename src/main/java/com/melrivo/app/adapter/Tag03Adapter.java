/*
 * Lists ChildrenTwo labels with one position highlighted. The select index decides which row gets
 * new_bg, and all the rest are reset to white.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.ChildrenTwo;

import java.util.List;

public class Tag03Adapter extends BaseQuickAdapter<ChildrenTwo, BaseViewHolder> {

    private Context mContext;

    /**
     * Highlighted position, initially 0. setSelect changes only this field, so rows rebind with
     * the new colours only after a notify call.
     */
    private int select = 0;

    public void setSelect(int select) {
        this.select = select;
    }

    public Tag03Adapter(int layoutResId, List<ChildrenTwo> data) {
        super(layoutResId, data);
    }

    public Tag03Adapter(int layoutResId, List<ChildrenTwo> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChildrenTwo item) {
        TextView title = helper.itemView.findViewById(R.id.tv_title);
        title.setText(item.getLabel());
        // Each row is recoloured on every bind, because a recycled view could otherwise keep the
        // colour of whichever row used it before.
        if (select == helper.getAdapterPosition()){
            title.setBackgroundColor(mContext.getResources().getColor(R.color.new_bg));
        }else {
            title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

    }
}
