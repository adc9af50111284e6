/*
 * Lists SubjectsModel names and marks one row by putting its tv_title into the pressed state. The
 * marked row is a position held in the adapter. setSelect stores a new one and rebinds every row.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.SubjectsModel;

import java.util.List;

public class KemuAdapter extends BaseQuickAdapter<SubjectsModel, BaseViewHolder> {


    /**
     * Adapter position of the marked row. It starts at 0, so the first row is marked until
     * setSelect is called.
     */
    int select = 0;
    private Context mContext;

    public KemuAdapter(int layoutResId, List<SubjectsModel> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }


    public KemuAdapter(int layoutResId, List<SubjectsModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectsModel item) {

        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);
        tv_title.setText(item.getSubject_name());


        // Both branches are needed because rows are recycled: a view that was pressed at an old
        // position must be reset.
        if (select == helper.getAdapterPosition()) {
            tv_title.setPressed(true);
        } else {
            tv_title.setPressed(false);
        }

    }


    /**
     * notifyDataSetChanged rebinds all rows, so the old row loses its pressed state and the new
     * row gains it.
     */
    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }
}
