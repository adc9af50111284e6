/*
 * Shows a region picker with four fixed labels in a three-column grid. The positions map to codes
 * that are not their indexes: position 0 sends "4", and positions 1 to 3 send "1" to "3". setId
 * takes one of those codes to choose the highlighted label before the first show(). A tap posts
 * MainUIEvent 100020 with the label and code, then closes the dialog.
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

public class Online01Dialog extends Dialog implements
        View.OnClickListener {


    private Activity mActivity;
    private TextView tv_cancel;
    private AlbumListener mListener;

    public Online01Dialog(Activity mContext, AlbumListener listener) {
        super(mContext, R.style.ShareDialog);
        this.setCanceledOnTouchOutside(true);
        mActivity = mContext;
        mListener = listener;
    }

    public Online01Dialog(Activity mContext) {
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

        ((TextView)findViewById(R.id.tv_type)).setText("区域");

        resize();


        options.add("全部");
        options.add("本班");
        options.add("本校");
        options.add("本区");


        mRecyclerView01 = findViewById(R.id.mRecyclerView1);
        mRecyclerView01.setLayoutManager(new GridLayoutManager(mActivity, 3));
        final BanjiAdapter banjiAdapter = new BanjiAdapter(R.layout.banji_item, options, mActivity);
        // Code "4" is turned back into position 0; codes "1" to "3" equal their positions. For
        // example, setId("2") highlights the third label, and tapping that label sends "2" again.
        if(ID.equals("4")){
            banjiAdapter.setSelect(0);
        }else{
            banjiAdapter.setSelect(Integer.valueOf(ID));
        }
        mRecyclerView01.setAdapter(banjiAdapter);
        banjiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                banjiAdapter.setSelect(position);
                banjiAdapter.notifyDataSetChanged();
                // Position 0 sends "4"; positions 1 and 2 send their own index; every later
                // position sends "3".
                if (position == 0) {
                    is_hotm = "4";
                } else if (position == 1) {
                    is_hotm = "1";
                }else  if (position == 2) {
                    is_hotm = "2";
                }else {
                    is_hotm = "3";
                }
                EventBus.getDefault().post(new MainUIEvent(100020, options.get(position), is_hotm));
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
     * Default "4" highlights the first label when setId is not called.
     */
    private String ID = "4";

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
