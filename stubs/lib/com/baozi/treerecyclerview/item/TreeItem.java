/*
 * Stand-in for TreeRecyclerView's tree row (see TreeRecyclerAdapter): one piece of data, the layout that shows it
 * and how it binds.
 */
package com.baozi.treerecyclerview.item;

import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;

public abstract class TreeItem<D> {
    protected D data;
    private TreeItemGroup parent;

    public void setData(D data) {
        this.data = data;
    }

    public D getData() {
        return data;
    }

    public void setParentItem(TreeItemGroup parent) {
        this.parent = parent;
    }

    public TreeItemGroup getParentItem() {
        return parent;
    }

    public abstract int getLayoutId();

    public abstract void onBindViewHolder(ViewHolder holder);

    /** The columns of a grid row this item takes; 0 takes the whole row. */
    public int getSpanSize(int spanCount) {
        return 0;
    }

    public void getItemOffsets(Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
    }
}
