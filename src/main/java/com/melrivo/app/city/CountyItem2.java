/*
 * Shows a second-level entry of the tree, one ChildrenOne, as a group whose children are built
 * from data.children by ItemHelperFactory with this group as parent. Binding sets the label and
 * then picks one of two roles. With children, the arrow is shown, pointing up when expanded and
 * down when collapsed, and the text is not clickable. Without children, the arrow is hidden but
 * keeps its space, and a tap posts a MainUIEvent with code 100011, the label and the id.
 */
package com.melrivo.app.city;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CountyItem2 extends TreeItemGroup<ProvinceBean2.ChildrenOne> {

    @Override
    public int getLayoutId() {
        return R.layout.item_two;
    }

    @Override
    public List<TreeItem> initChild(ProvinceBean2.ChildrenOne data) {
        return ItemHelperFactory.createItems(data.children, this);
    }

    @Override
    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams lp, int row) {
        super.getItemOffsets(outRect, lp, row);
        // Adds one pixel above each entry after the default offsets, leaving a thin gap between
        // rows.
        outRect.top = 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.tv_content, data.label);
        TextView content = holder.getTextView(R.id.tv_content);
        ImageView img = holder.getImageView(R.id.img);
        if (data.children != null && data.children.size() > 0) {
            img.setVisibility(View.VISIBLE);
            content.setOnClickListener(null);
            content.setClickable(false);
            if (isExpand()) {
                img.setImageResource(R.drawable.img_top01);
            } else {
                img.setImageResource(R.drawable.img_bottom01);
            }
        } else {
            img.setVisibility(View.INVISIBLE);
            // The listener is only set in this branch; the branch above clears it, so a recycled
            // holder drops the listener of a childless entry.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MainUIEvent(100011, data.label, data.id));
                }
            });
        }
    }
}
