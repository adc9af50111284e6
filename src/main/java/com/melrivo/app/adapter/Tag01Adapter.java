/*
 * Renders Tags labels as a list and highlights the row whose adapter position equals the stored
 * select index. That row is painted with new_bg and every other row white.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.Tags;

import java.util.List;

public class Tag01Adapter extends BaseQuickAdapter<Tags, BaseViewHolder> {

    private Context mContext;
    /**
     * Index of the highlighted row, 0 by default, so the first tag starts highlighted. setSelect
     * only stores it, so colours change once the caller notifies the adapter.
     */
    private int select = 0;

    public void setSelect(int select) {
        this.select = select;
    }

    public Tag01Adapter(int layoutResId, List<Tags> data) {
        super(layoutResId, data);
    }
    public Tag01Adapter(int layoutResId, List<Tags> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, Tags item) {
        TextView title = helper.itemView.findViewById(R.id.tv_title);
        title.setText(item.getLabel());
        // Both branches set a colour because a recycled view may still carry another position's
        // highlight.
        if (select == helper.getAdapterPosition()){
            title.setBackgroundColor(mContext.getResources().getColor(R.color.new_bg));
        }else {
            title.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

    }
}
