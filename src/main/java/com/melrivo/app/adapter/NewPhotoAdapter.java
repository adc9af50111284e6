/*
 * Backs an AdapterView with a changeable list of UpdatePhoto entries, each drawn with the
 * update_img_item2 layout. getView picks how to draw a row from the entry's type. Type 2 shows the
 * entry's stored bitmap with a percent and time. Type 1 decodes a smaller thumbnail from the
 * entry's file path. Type 3 shows a fixed drawable and label chosen by play status. Tapping the
 * clear icon removes that entry from the list and redraws; for a type 2 entry it also first posts
 * a MainUIEvent on the default EventBus.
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

import com.melrivo.app.R;
import com.melrivo.app.global.MainUIEvent;
import com.melrivo.app.model.UpdatePhoto;
import com.hyphenate.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewPhotoAdapter extends BaseAdapter {
	/**
	 * Only the constructor sets this. getView inflates rows from it.
	 */
	Context mContext = null;
	LayoutInflater layoutInflater = null;
	/**
	 * The constructor and setImageUrls hold the caller's list by reference. Adds, removes and
	 * clears made here therefore change that same list.
	 */
	List<UpdatePhoto> ImageUrls = new ArrayList<UpdatePhoto>();

	public NewPhotoAdapter(List<UpdatePhoto> ImagePaths, Context mContext) {
		this.mContext = mContext;
		this.ImageUrls = ImagePaths;
	}

	public List<UpdatePhoto> getImageUrls() {
		return ImageUrls;
	}

	/**
	 * Swaps the list without calling notifyDataSetChanged, so the view shows the new entries only
	 * after the next redraw.
	 */
	public void setImageUrls(List<UpdatePhoto> imageUrls) {
		ImageUrls = imageUrls;
	}

	/**
	 * Empties the current list in place and redraws. The list object is kept, so a caller holding
	 * it also sees it empty.
	 */
	public void refreshList() {
		ImageUrls.clear();
		notifyDataSetChanged();
	}

	/**
	 * Null entries are dropped here, because getView calls getType on each entry and would fail on
	 * a null.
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

		// Ids are plain positions, so every later entry's id shifts down by one after a removal.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup paramViewGroup) {
		// A recycled convertView is reused as it is, which is why each child's visibility and
		// content is set again below.
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			// Inflating with a null parent means layout parameters on the item's root are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.update_img_item2, null);
		}
		ImageView mImageView = convertView.findViewById(R.id.iv_sales_img);
        LinearLayout ll_loading = convertView.findViewById(R.id.ll_loading);
        ImageView iv_add= convertView.findViewById(R.id.iv_add);
        ImageView iv_clear = convertView.findViewById(R.id.iv_clear);
        RelativeLayout rl_video=convertView.findViewById(R.id.rl_video);
        TextView tv_loading_num = convertView.findViewById(R.id.tv_loading_num);
        TextView tv_time = convertView.findViewById(R.id.tv_time);
        TextView tv_bofang = convertView.findViewById(R.id.tv_record);

        // Image and clear icon start visible for every row; the clear icon may be hidden again
        // further down by getClearButton.
        mImageView.setVisibility(View.VISIBLE);
        iv_clear.setVisibility(View.VISIBLE);
		final UpdatePhoto updatePhoto =  ImageUrls.get(position);

            iv_add.setVisibility(View.GONE);

        // A type value other than 1, 2 or 3 matches no branch. The image, texts and overlay then
        // keep what the recycled view last showed.
        if(updatePhoto.getType()==2) {
            rl_video.setVisibility(View.VISIBLE);
            // The bitmap comes from the entry itself. The progress text is getJidu plus a percent
            // sign, so 40 shows "40%". The loading layer is hidden once isFinsh is true.
            mImageView.setImageBitmap(ImageUrls.get(position).getBitmap());
            tv_loading_num.setText(ImageUrls.get(position).getJidu() + "%");
            if (ImageUrls.get(position).isFinsh()) {
                ll_loading.setVisibility(View.GONE);
            } else {
                ll_loading.setVisibility(View.VISIBLE);
            }
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(updatePhoto.getTime());
            tv_bofang.setVisibility(View.GONE);
        }else if(updatePhoto.getType()==1){
            tv_bofang.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            // The file is decoded during getView through getSmallBitmap, downsampled toward 150 by
            // 150.
            mImageView.setImageBitmap(
                    getSmallBitmap(ImageUrls.get(position).getPath(),150,150));
        }else if(updatePhoto.getType()==3){
            tv_bofang.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
             // Play status 0, 1 and 2 each set a label and drawable. Any other value leaves the
             // previous label and image on the view.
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
        // A getClearButton value of 0 keeps the clear icon. Any other value hides it, overriding
        // the VISIBLE set earlier.
        if(updatePhoto.getClearButton()==0){
            iv_clear.setVisibility(View.VISIBLE);
        }else{
            iv_clear.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so it holds this row's entry and position and
        // replaces the one from a recycled row.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(updatePhoto.getType()==2) {
                    EventBus.getDefault().post(new MainUIEvent(100008));
                }
                // Removes by the position captured at bind time, then redraws so positions and ids
                // are counted again.
                ImageUrls.remove(position);
                notifyDataSetChanged();
            }
        });

		return convertView;
	}


    /**
     * Decodes in two passes. With inJustDecodeBounds set, the first pass only fills options with
     * the image size. ImageUtils.calculateInSampleSize turns that size and the requested size into
     * a sample factor, and the second pass decodes the pixels at that reduced size. With a factor
     * of 8, a 4000 by 3000 file decodes to about 500 by 375. RGB_565 stores 2 bytes per pixel
     * instead of 4. If the file cannot be decoded, decodeFile returns null.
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
