/*
 * Shows each ShareModel as a labelled tile: its name goes into the title and its getImg value
 * becomes the icon's background.
 */
package com.melrivo.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrivo.app.R;
import com.melrivo.app.model.ShareModel;

import java.util.List;

public class ShareDialogAdapter extends BaseQuickAdapter<ShareModel, BaseViewHolder> {
    public ShareDialogAdapter(int layoutResId, List<ShareModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareModel item) {
        helper.setText(R.id.tv_title,item.getName());
        // getImg must return a drawable resource id, because setBackgroundRes takes an id, not a
        // URL or bitmap.
        helper.setBackgroundRes(R.id.img,item.getImg());
    }
}
