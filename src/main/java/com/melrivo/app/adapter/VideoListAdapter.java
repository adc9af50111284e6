/*
 * Binds each VideoDetail to a playlist row showing its title. The entry whose getSelect is 1 gets
 * red text and a visible indicator image. The others get the normal text colour, with the
 * indicator hidden.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.VideoDetail;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoDetail, BaseViewHolder> {

    /**
     * Set by the three-argument constructor, or else filled from the first bound row's view, then
     * kept for all later binds.
     */
    private Context mContext;

    public VideoListAdapter(int layoutResId, @javax.annotation.Nullable List<VideoDetail> data) {
        super(layoutResId, data);
    }
    public VideoListAdapter(int layoutResId, @javax.annotation.Nullable List<VideoDetail> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, final VideoDetail item) {
        if (mContext == null) {
            mContext = helper.itemView.getContext();
        }
        ImageView img = helper.itemView.findViewById(R.id.iv_loading);
        TextView title01 = helper.itemView.findViewById(R.id.tv_title);
        title01.setText(item.getTitle());
        // Only a getSelect value of exactly 1 counts as selected; any other value, 0 included,
        // takes the plain branch.
        if (item.getSelect() == 1){
            // Context.getColor needs API 23 or higher; mContext is the constructor's, or the row's.
            title01.setTextColor(mContext.getColor(R.color.red));
            img.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift when the selection moves.
            img.setVisibility(View.INVISIBLE);
            title01.setTextColor(mContext.getColor(R.color.new_text_color01));
        }

    }
}
