/*
 * Stand-in for TreeRecyclerView's item factory (see TreeRecyclerAdapter): wraps each datum in the tree item its
 * class's @TreeDataType names.
 */
package com.baozi.treerecyclerview.factory;

import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

public class ItemHelperFactory {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<TreeItem> createItems(List list, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object datum : list) {
            try {
                TreeItem item = datum.getClass().getAnnotation(TreeDataType.class).iClass().getDeclaredConstructor().newInstance();
                item.setParentItem(parent);
                item.setData(datum);
                items.add(item);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return items;
    }
}
