/*
 * Builds a share grid with one cell per entry of the share_title array, each paired with a
 * drawable by position. Tapping any cell sends the activity's title as plain text through the
 * system chooser, which takes the tapped name as its title, and closes the sheet; the cancel view
 * only closes it.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.ShareDialogAdapter;
import com.melrivo.app.model.ShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet of the player. The share SDKs are not part of the build: each target hands the page's title on
 * to Android's own share sheet.
 */
public class ShareDialog extends Dialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        super(activity, R.style.custom_dialog2);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Runs after setContentView so the window spans the full width and wraps its height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        List<ShareModel> targets = new ArrayList<>();
        String[] names = activity.getResources().getStringArray(R.array.share_title);
        // Icons pair with names by index, so share_title may hold at most three entries; a fourth
        // would throw ArrayIndexOutOfBoundsException.
        int[] images = {R.drawable.share_wechat, R.drawable.share_moments, R.drawable.share_qq};
        for (int i = 0; i < names.length; i++) {
            targets.add(new ShareModel(names[i], images[i]));
        }
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        // One column per target puts all the targets on a single row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, names.length));
        ShareDialogAdapter adapter = new ShareDialogAdapter(R.layout.share_item, targets);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, activity.getTitle().toString());
                // Started through the activity, not the dialog, so the chooser still opens once
                // the sheet is dismissed.
                activity.startActivity(Intent.createChooser(send, ((ShareModel) adapter.getItem(position)).getName()));
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets the window's gravity before showing, e.g. Gravity.BOTTOM docks the sheet at the bottom
     * of the screen.
     */
    public void show(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }
}
