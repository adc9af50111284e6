/*
 * Backs a grid of picked photos or videos. One UpdatePhoto flagged isAdd acts as the add tile, and
 * each other item shows a thumbnail with a remove button. In video mode a row shows the item's own
 * bitmap, a percentage and a loading overlay until isFinsh. In photo mode the file at getPath is
 * decoded, downsampled toward 150 by 150. addImageuri appends and ignores null; the remove button
 * deletes an item and makes sure an add tile remains.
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
import com.melrivo.app.views.RoundCornerImageView;
import com.hyphenate.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UpdatePhotoAdapter extends BaseAdapter {

    Context mContext = null;
    LayoutInflater layoutInflater = null;

    /**
     * The constructor and setImageUrls keep the caller's list itself, so refreshList, addImageuri
     * and removals change that list too. setImageUrls does not notify, so the caller must refresh.
     */
    List<UpdatePhoto> ImageUrls = new ArrayList<>();
    /**
     * One flag for the whole adapter: it switches every non-add row between progress display and
     * file decoding, and makes removal post an event first.
     */
    private boolean isVideo = false;

    public UpdatePhotoAdapter(List<UpdatePhoto> ImageUrls, Context mContext) {
        this.mContext = mContext;
        this.ImageUrls = ImageUrls;
    }

    public List<UpdatePhoto> getImageUrls() {
        return ImageUrls;
    }

    public void setImageUrls(List<UpdatePhoto> imageUrls) {
        ImageUrls = imageUrls;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public void refreshList() {
        ImageUrls.clear();
        notifyDataSetChanged();
    }

    public void addImageuri(UpdatePhoto uri) {
        if(uri ==null)
        {
            return;
        }

        ImageUrls.add(uri);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ImageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return ImageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A view handed back for reuse skips inflation, so the branches below set each child's
        // visibility rather than relying on the inflated defaults.
        if(view == null)
        {
            layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.update_img_item,null);
        }
        final RoundCornerImageView image = view.findViewById(R.id.iv_sales_img);
        final LinearLayout loadingLayout = view.findViewById(R.id.ll_loading);
        ImageView addView = view.findViewById(R.id.iv_add);
        final ImageView clearView = view.findViewById(R.id.iv_clear);
        final RelativeLayout videoLayout = view.findViewById(R.id.rl_video);
        final TextView jindu = view.findViewById(R.id.tv_loading_num);

        if (ImageUrls.get(i).isAdd()){
            addView.setVisibility(View.VISIBLE);
            image.setVisibility(View.INVISIBLE);
            clearView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            clearView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
            if (isVideo){
                videoLayout.setVisibility(View.VISIBLE);
                image.setImageBitmap(ImageUrls.get(i).getBitmap());
                // The progress value is shown with a percent sign, so 42 reads "42%". The overlay
                // stays visible until isFinsh returns true.
                jindu.setText(ImageUrls.get(i).getJidu() + "%");
                if (ImageUrls.get(i).isFinsh()){
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                videoLayout.setVisibility(View.GONE);
                // Each bind decodes the file again. A path that cannot be decoded yields null,
                // which leaves the image empty.
                Bitmap bitmap = getSmallBitmap(ImageUrls.get(i).getPath(), 150, 150);
                image.setImageBitmap(bitmap);
            }
        }
        // Copies the position for the listener. Removal calls notifyDataSetChanged, so every row
        // rebinds with its new position.
        final int k = i;
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isVideo){
                    // In video mode, event code 100008 is posted before the item is removed.
                    EventBus.getDefault().post(new MainUIEvent(100008));
                }

                ImageUrls.remove(k);
                // Re-append the "add" placeholder if it is no longer in the list
                boolean isadd = true;
                for (int j = 0; j < ImageUrls.size(); j++) {
                    if (ImageUrls.get(j).isAdd()){
                        isadd = false;
                    }
                }
                // For example, three photos and no add tile become two photos plus an appended add
                // tile. With one photo and an add tile, only the add tile remains and nothing is
                // appended.
                if (isadd){
                    UpdatePhoto updatePhoto = new UpdatePhoto();
                    updatePhoto.setAdd(true);
                    updatePhoto.setPath("");
                    ImageUrls.add(updatePhoto);
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Decodes in two passes: one reads only the size, the other decodes pixels at a reduced scale.
     * The result may be larger than the requested size.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass fills options with the image's width and height without allocating pixels, so
        // its return value is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // BitmapFactory keeps one pixel in every inSampleSize along each side. A value of 4 turns
        // a 4000 by 3000 photo into about 1000 by 750.
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha; dithering softens the
        // colour banding this can cause.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        return BitmapFactory.decodeFile(filePath, options);
    }

}
