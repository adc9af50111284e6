/*
 * A full-width dialog offering three fixed options in a three-column grid, with the option at
 * index ID highlighted first. Tapping an option highlights it, maps its position to a code string,
 * posts a MainUIEvent through the default EventBus with that code and the option's label, then
 * cancels the dialog. setId has to be called before the dialog is first shown, because onCreate
 * reads ID only once.
 */
package com.melrivo.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

public class HotDialog extends Dialog
        implements View.OnClickListener {
    private Activity mActivity;
    private AlbumListener mListener;
    private TextView tv_cancel ;
    RecyclerView mRecyclerView01;
    BanjiAdapter banjiAdapter;
    /**
     * onCreate parses this with Integer.valueOf, so it must hold a numeric string or creation
     * throws NumberFormatException; "0" highlights the first option.
     */
    private String ID="0";
    /**
     * Rewritten on every option tap just before it is posted.
     */
    private String is_hotm="1";
    private List<String>options = new ArrayList<>();
    public void setId(String id) {
        this.ID=id;
    }

    public HotDialog(Activity context, AlbumListener l) {
        super(context, R.style.ShareDialog);
        // A tap outside the dialog window cancels it.
        this.setCanceledOnTouchOutside(true);
        mActivity = context;
        mListener = l;

    }

    public HotDialog(Activity context) {
        super(context, R.style.ShareDialog);
        this.setCanceledOnTouchOutside(true);
        mActivity = context;
    }

    public interface AlbumListener {
        void getSelect(String id, String name, int type, int i, int size);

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
        // The window layout is set after setContentView, so the dialog spans the full width and
        // wraps its content's height.
        resize();
        //头部几个按钮


        options.add("推荐");
        options.add("最新课程");
        options.add("热门课程");

        mRecyclerView01 = findViewById(R.id.mRecyclerView1);

        mRecyclerView01.setLayoutManager(new GridLayoutManager(mActivity, 3));

        BanjiAdapter banjiAdapter = new BanjiAdapter(R.layout.banji_item, options, mActivity);
        banjiAdapter.setSelect(Integer.valueOf(ID));
        mRecyclerView01.setAdapter(banjiAdapter);
        // The listener captures the local adapter declared above.
        banjiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                banjiAdapter.setSelect(position);
                // A full refresh redraws both the old and the new highlighted items.
                banjiAdapter.notifyDataSetChanged();
                // Position 0 maps to "0", 1 to "1" and any later position to "2"; for example,
                // tapping the third option sends "2".
                if (position==0){
                    is_hotm="0";
                }else if (position==1){
                    is_hotm="1";
                }else {
                    is_hotm="2";
                }
                EventBus.getDefault().post(new MainUIEvent(100013,options.get(position),is_hotm));
                // The dialog is cancelled only after the event is posted.
                cancel();

            }
        });

    }

    public void resize() {
        Window window = this.getWindow();
        //宽度铺满，高度自适应
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


    }

    /**
     * Sets the window gravity first so the dialog opens in place, for example at the bottom with
     * Gravity.BOTTOM.
     */
    public void show(int gravity) {
        getWindow().setGravity(gravity);

        show();
    }


    @Override
    public void onClick(View v) {
    }


}
