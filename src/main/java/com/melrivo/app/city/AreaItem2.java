/*
 * Shows a leaf entry of the region tree, one ChildrenTwo, with its label in tv_content. A tap
 * shows the label as a toast and posts a MainUIEvent with code 100011, the label and the id on the
 * default EventBus.
 */
package com.melrivo.app.city;

import android.view.View;
import android.widget.TextView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class AreaItem2 extends TreeItem<ProvinceBean2.ChildrenOne.ChildrenTwo> {
    @Override
    public int getLayoutId() {
        return R.layout.item_three;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.tv_content, data.label);
        TextView content = holder.getTextView(R.id.tv_content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(data.label);
                EventBus.getDefault().post(new MainUIEvent(100011, data.label, data.id));
            }
        });
    }

    @Override
    public int getSpanSize(int row) {
        // Integer division of the given value by three: 3 gives 1, 6 gives 2.
        return row / 3;
    }
}
