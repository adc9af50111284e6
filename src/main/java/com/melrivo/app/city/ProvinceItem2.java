/*
 * Shows a top-level entry of the tree, one ProvinceBean2, as an expandable group. Its children
 * come from data.children through ItemHelperFactory, and each is set collapsed as it is built, so
 * opening a province shows only its second level. Binding prints the position and the label. With
 * children, it shows an arrow, up when expanded and down when collapsed, and the text is not
 * clickable. A province with no children hides the arrow, and a tap on it posts a MainUIEvent with
 * code 100011, the label and the id.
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

public class ProvinceItem2 extends TreeItemGroup<ProvinceBean2> {

    protected void init() {
        setExpand(false);
    }

    @Override
    public boolean isCanExpand() {
        return true;
    }

    @Override
    public List<TreeItem> initChild(ProvinceBean2 data) {
        List<TreeItem> child = ItemHelperFactory.createItems(data.children, this);
        // The cast needs each built item to be a TreeItemGroup, as CountyItem2 is.
        for (int i = 0; i < child.size(); i++) {
            ((TreeItemGroup) child.get(i)).setExpand(false);
        }
        return child;
    }

    @Override
    public int getLayoutId() {
        return R.layout.itme_one;
    }

    @Override
    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams lp, int row) {
        super.getItemOffsets(outRect, lp, row);
        // Leaves one pixel below each entry.
        outRect.bottom = 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder) {
        holder.setText(R.id.tv_content, data.getPosition() + " " + data.label);
        ImageView img = holder.getImageView(R.id.img);
        TextView content = holder.getTextView(R.id.tv_content);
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
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new MainUIEvent(100011, data.label, data.id));
                }
            });
        }
    }
}
