/*
 * Stand-in for TreeRecyclerView's branch row (see TreeRecyclerAdapter): a row whose children show while it is
 * expanded.
 */
package com.baozi.treerecyclerview.item;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private List<TreeItem> child = new ArrayList<>();
    private boolean expand;

    @Override
    public void setData(D data) {
        super.setData(data);
        List<TreeItem> children = initChild(data);
        child = children == null ? new ArrayList<TreeItem>() : children;
    }

    protected abstract List<TreeItem> initChild(D data);

    public List<TreeItem> getChild() {
        return child;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isCanExpand() {
        return !child.isEmpty();
    }
}
