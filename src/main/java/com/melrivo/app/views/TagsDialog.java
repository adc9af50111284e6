/*
 * A full-width dialog with a close icon over a three-column tree list of tags. setDatas turns the
 * tag data into tree items through the library's factory and gives them to the adapter. The
 * adapter exists from construction, so setDatas may run before or after onCreate attaches it to
 * the list.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.baozi.treerecyclerview.adpater.TreeRecyclerType;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.melrivo.app.R;
import com.melrivo.app.model.TResultTags2;

/**
 * Picks a knowledge-point tag from the tag tree; the tree's rows post the chosen tag (MainUIEvent 100011).
 */
public class TagsDialog extends Dialog {
    /**
     * SHOW_EXPAND makes the tree show its items expanded, not collapsed.
     */
    private final TreeRecyclerAdapter treeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
    private AlbumListener mListener;

    public interface AlbumListener {
        void getSelect(String parent_id, String member_id, int parentPosition, int childPosition, int index);
    }

    public TagsDialog(Activity activity) {
        super(activity, R.style.ShareDialog);
        setCanceledOnTouchOutside(true);
    }

    public TagsDialog(Activity activity, AlbumListener listener) {
        this(activity);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tags);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so a cancel listener runs too, as it does for a tap
                // outside.
                cancel();
            }
        });
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mRecyclerView.setAdapter(treeRecyclerAdapter);
    }

    /**
     * The tree to show; the three positions are where the caller's last choice lies.
     */
    public void setDatas(TResultTags2 tags, int parentPosition, int childPosition, int index) {
        // createItems builds the items from the data list with no parent item above them.
        treeRecyclerAdapter.setDatas(ItemHelperFactory.createItems(tags.getData(), null));
    }

    /**
     * Sets the window's gravity before showing, e.g. Gravity.BOTTOM docks the dialog at the
     * bottom.
     */
    public void show(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }
}
