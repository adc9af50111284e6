/*
 * Stand-in for TreeRecyclerView (Jlanglang), which no registry serves: shows a tree of TreeItems in a RecyclerView.
 * A tap on a branch row opens or closes it, and in a grid each row takes the columns its item asks.
 */
package com.baozi.treerecyclerview.adpater;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
    private final TreeRecyclerType type;
    private List<TreeItem> roots = new ArrayList<>();
    private final List<TreeItem> shown = new ArrayList<>();

    public TreeRecyclerAdapter(TreeRecyclerType type) {
        this.type = type;
    }

    public void setDatas(List<TreeItem> items) {
        roots = items;
        refresh();
    }

    private void refresh() {
        shown.clear();
        addShown(roots);
        notifyDataSetChanged();
    }

    private void addShown(List<TreeItem> items) {
        for (TreeItem item : items) {
            shown.add(item);
            if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
                addShown(((TreeItemGroup) item).getChild());
            }
        }
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown.get(position).getLayoutId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || !(shown.get(position) instanceof TreeItemGroup)) {
                    return;
                }
                TreeItemGroup group = (TreeItemGroup) shown.get(position);
                if (type == TreeRecyclerType.SHOW_EXPAND && group.isCanExpand()) {
                    group.setExpand(!group.isExpand());
                    refresh();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        shown.get(position).onBindViewHolder(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int size = shown.get(position).getSpanSize(grid.getSpanCount());
                    return size == 0 ? grid.getSpanCount() : size;
                }
            });
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != RecyclerView.NO_POSITION && position < shown.size()) {
                    shown.get(position).getItemOffsets(outRect, (RecyclerView.LayoutParams) view.getLayoutParams(), position);
                }
            }
        });
    }
}
