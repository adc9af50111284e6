/*
 * Shows a two-label status picker in a three-column grid, so both labels sit in the first row.
 * setId chooses the highlighted label by index, as a string, before the first show(). A tap sends
 * the position as the code "0" or "1" in MainUIEvent 100021 with the label, then closes the
 * dialog.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrivo.app.R;
import com.melrivo.app.adapter.BanjiAdapter;
import com.melrivo.app.global.MainUIEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Online02Dialog extends Dialog implements
        View.OnClickListener {


    private Activity mActivity;
    private TextView tv_cancel;
    private AlbumListener mListener;

    public Online02Dialog(Activity mContext, AlbumListener listener) {
        super(mContext, R.style.ShareDialog);
        this.setCanceledOnTouchOutside(true);
        mActivity = mContext;
        mListener = listener;
    }

    public Online02Dialog(Activity mContext) {
        super(mContext, R.style.ShareDialog);
        this.setCanceledOnTouchOutside(true);
        mActivity = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        resize();


        options.add("在线");
        options.add("忙碌");


        mRecyclerView01 = findViewById(R.id.mRecyclerView1);
        mRecyclerView01.setLayoutManager(new GridLayoutManager(mActivity, 3));
        final BanjiAdapter banjiAdapter = new BanjiAdapter(R.layout.banji_item, options, mActivity);
        // ID must be "0" or "1"; a non-numeric value throws NumberFormatException when the dialog
        // is first shown.
        banjiAdapter.setSelect(Integer.valueOf(ID));
        mRecyclerView01.setAdapter(banjiAdapter);
        banjiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                banjiAdapter.setSelect(position);
                banjiAdapter.notifyDataSetChanged();
                // With only two labels, both branches together cover every possible tap.
                if (position == 0) {
                    is_hotm = "0";
                } else if (position == 1) {
                    is_hotm = "1";
                }
                EventBus.getDefault().post(new MainUIEvent(100021, options.get(position), is_hotm));
                cancel();

            }

        });


    }


    public interface AlbumListener {
        void getSelect(String album, String path, int top, int map, int type);
    }

    private String is_hotm = "1";
    RecyclerView mRecyclerView01;
    private List<String> options = new ArrayList<>();
    BanjiAdapter banjiAdapter;
    /**
     * Default "0" highlights the first label when setId is not called.
     */
    private String ID = "0";

    public void setId(String type) {
        this.ID = type;
    }


    public void resize() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    public void show(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }


}
