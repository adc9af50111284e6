/*
 * Keeps the same in-place list handling as NewPhotoAdapter over update_img_item2 rows, but loads
 * pictures differently. For type 1 and type 2 entries, Glide loads the entry's path, with no
 * stored bitmap and no progress overlay. Type 3 entries still get a label and drawable chosen by
 * play status. The clear icon ends up hidden on every row. Its listener would remove the entry and
 * redraw, posting a MainUIEvent first for type 2.
 */
package com.melrivo.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.UpdatePhoto;
import com.hyphenate.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewPhotoAdapter2 extends BaseAdapter {
    Context mContext = null;
    LayoutInflater layoutInflater = null;
    /**
     * Held by reference from the constructor or setImageUrls, so changes made here show in the
     * caller's list.
     */
    List<UpdatePhoto> ImageUrls = new ArrayList<UpdatePhoto>();

    public NewPhotoAdapter2(List<UpdatePhoto> ImagePaths, Context mContext) {
        this.mContext = mContext;
        this.ImageUrls = ImagePaths;
    }

    public List<UpdatePhoto> getImageUrls() {
        return ImageUrls;
    }

    public void setImageUrls(List<UpdatePhoto> imageUrls) {
        // Replaces the list without redrawing; the view shows the new entries on its next redraw.
        ImageUrls = imageUrls;
    }

    /**
     * Clears the shared list in place and redraws.
     */
    public void refreshList() {
        ImageUrls.clear();
        notifyDataSetChanged();
    }

    /**
     * Null entries are skipped because getView calls getType on every entry.
     */
    public void addImageuri(UpdatePhoto imageUrl) {
        if (imageUrl == null) {
            return;
        }
        ImageUrls.add(imageUrl);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ImageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return ImageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions and shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
        // Recycled views are reused, so texts and images are set again below for each entry type.
        if (convertView == null) {
            layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.update_img_item2, null);
        }
        ImageView mImageView = convertView.findViewById(R.id.iv_sales_img);
        ImageView iv_add= convertView.findViewById(R.id.iv_add);
        ImageView iv_clear = convertView.findViewById(R.id.iv_clear);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        TextView tv_bofang = convertView.findViewById(R.id.tv_record);

        mImageView.setVisibility(View.VISIBLE);
        iv_clear.setVisibility(View.VISIBLE);
        final UpdatePhoto updatePhoto =  ImageUrls.get(position);

        // The add icon is hidden on every row.
        iv_add.setVisibility(View.GONE);

        // Glide loads the path asynchronously into mImageView. It cancels any earlier request on
        // that view, so a recycled row does not get the previous entry's picture.
        if(updatePhoto.getType()==2) {
            Glide.with(mContext).load(updatePhoto.getPath()).into(mImageView);
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(updatePhoto.getTime());
            tv_bofang.setVisibility(View.GONE);
        }else if(updatePhoto.getType()==1){
            tv_bofang.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            // Type 1 uses the same Glide path load as type 2 but hides the time text.
            Glide.with(mContext).load(updatePhoto.getPath()).into(mImageView);
        }else if(updatePhoto.getType()==3){
            tv_bofang.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.GONE);
            // Status 0, 1 and 2 each pick a label and drawable. Any other status leaves what the
            // recycled view showed.
            if(updatePhoto.getPlay_status()==0){
                tv_bofang.setText("点击播放");
                mImageView.setImageResource(R.drawable.shengying_finsh);
            }else if(updatePhoto.getPlay_status()==1){
                tv_bofang.setText("播放中");
                mImageView.setImageResource(R.drawable.img_zanting);
            }else if(updatePhoto.getPlay_status()==2){
                tv_bofang.setText("已暂停");
                mImageView.setImageResource(R.drawable.img_paly);
            }
        }
            // Hidden on every row right after being made visible above; getClearButton is not read
            // in this class.
            iv_clear.setVisibility(View.GONE);
        // The listener captures this bind's entry and position. Remove would use that captured
        // index and then redraw.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(updatePhoto.getType()==2) {
                    EventBus.getDefault().post(new MainUIEvent(100008));
                }
                ImageUrls.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    /**
     * Two-pass decode: the first pass reads only the size, ImageUtils picks a sample factor for
     * the requested size, and the second pass decodes downsampled RGB_565 pixels. It returns null
     * if the file cannot be decoded.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
