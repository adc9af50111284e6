/*
 * Binds each VideoList entry to a row that shows its title and an image loaded by Glide from the
 * entry's URL with rounded corners. Only the three-argument constructor sets the Context passed to
 * Glide.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.VideoList;

import java.util.List;

public class SingleAdapter extends BaseQuickAdapter<VideoList, BaseViewHolder> {

    private Context mContext;

    public SingleAdapter(int layoutResId, @javax.annotation.Nullable List<VideoList> data) {
        super(layoutResId, data);
    }
    public SingleAdapter(int layoutResId, @javax.annotation.Nullable List<VideoList> data, Context mContext) {
        super(layoutResId, data);
        this.mContext = mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, final VideoList item) {
        ImageView img = helper.itemView.findViewById(R.id.iv_pic);
        TextView title01 = helper.itemView.findViewById(R.id.tv_title);
        title01.setText(item.getTitle());
        // RoundedCorners takes its radius in pixels, so 15 gives a visibly smaller curve on denser
        // screens; the image is fetched again from its URL on every bind, subject to Glide's
        // cache.
        Glide.with(mContext).load(item.getImg_url()).apply(RequestOptions.bitmapTransform(new RoundedCorners(15))).into(img);
    }
}
