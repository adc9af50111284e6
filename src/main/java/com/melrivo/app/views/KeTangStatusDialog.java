/*
 * Shows a selection dialog with three fixed class-state labels laid out in a three-column grid.
 * The caller passes the index to preselect as a string through setId before the first show(),
 * because onCreate parses it then. Tapping a label moves the highlight and maps its position to a
 * code. It then posts a MainUIEvent with id 100019 carrying the label and that code on the default
 * EventBus, and closes the dialog.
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

public class KeTangStatusDialog extends Dialog implements
        View.OnClickListener {


    private Activity mActivity;
    private TextView tv_cancel;
    private AlbumListener mListener;

    public KeTangStatusDialog(Activity mContext, AlbumListener listener) {
        super(mContext, R.style.ShareDialog);
        // Tapping outside the window cancels the dialog just as the close icon does.
        this.setCanceledOnTouchOutside(true);
        mActivity = mContext;
        mListener = listener;
    }

    public KeTangStatusDialog(Activity mContext) {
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

        ((TextView)findViewById(R.id.tv_type)).setText("课堂状态");

        // Runs after setContentView, when the window exists, so the dialog spans the full width
        // and wraps its content height.
        resize();


        options.add("未开始");
        options.add("已开始");
        options.add("已结束");


        mRecyclerView01 = findViewById(R.id.mRecyclerView1);
        mRecyclerView01.setLayoutManager(new GridLayoutManager(mActivity, 3));
        final BanjiAdapter banjiAdapter = new BanjiAdapter(R.layout.banji_item, options, mActivity);
        // ID must parse as an integer from 0 to 2; a non-numeric value throws
        // NumberFormatException here when the dialog is first shown.
        banjiAdapter.setSelect(Integer.valueOf(ID));
        mRecyclerView01.setAdapter(banjiAdapter);
        banjiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                banjiAdapter.setSelect(position);
                banjiAdapter.notifyDataSetChanged();
                // Position maps straight to the code, and any position past 1 falls to "2":
                // tapping the third label sends "2".
                if (position == 0) {
                    is_hotm = "0";
                } else if (position == 1) {
                    is_hotm = "1";
                }else{
                    is_hotm = "2";
                }
                EventBus.getDefault().post(new MainUIEvent(100019, options.get(position), is_hotm));
                cancel();

            }

        });


    }


    public interface AlbumListener {
        void getSelect(String album, String path, int top, int map, int type);
    }

    /**
     * Holds the code of the last tap; it is overwritten before every post, so the initial "1" is
     * never sent.
     */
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


    /**
     * Gravity is set on the window before show(), so the first layout already uses it, for example
     * Gravity.BOTTOM.
     */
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
