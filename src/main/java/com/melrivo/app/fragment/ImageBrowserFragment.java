/*
 * Shows one image in a zoomable PhotoView inside ImageBrowserActivity. newInstance packs the URL
 * into the fragment arguments, onCreate reads it back, and onActivityCreated finds the views and
 * loads the image with Glide. Tapping the photo hands control to the host activity's back
 * handling.
 */
package com.melrivo.app.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.melrivo.app.R;
import com.melrivo.app.activity.ImageBrowserActivity;
import com.melrivo.app.photoview.PhotoView;

public class ImageBrowserFragment extends Fragment implements View.OnClickListener {
    private int downloadNumber;
    private String url;
    private ImageBrowserActivity mActivity;
    private PhotoView mPhotoView;
    private LinearLayout ll_save_thread_pic;
    private TextView tv_save_thread;
    private ProgressBar mProgressBar;

    /**
     * The URL goes into the arguments bundle, which the system keeps when it recreates the
     * fragment, so onCreate can read it back.
     */
    public static ImageBrowserFragment newInstance(String url, int downloadNumber) {
        ImageBrowserFragment fragment = new ImageBrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url is null when the fragment was made without arguments, and Glide is then given a null
        // model.
        url = getArguments() != null ? getArguments().getString("url") : null;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an ImageBrowserActivity; any other host makes this cast throw
        // ClassCastException.
        mActivity = (ImageBrowserActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the root element are not applied
        // against a container.
        return inflater.inflate(R.layout.fragment_image_browser, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated layout.
        mPhotoView = getView().findViewById(R.id.mPhotoView);
        mPhotoView.enable();
        mPhotoView.setOnClickListener(this);
        ll_save_thread_pic = getView().findViewById(R.id.ll_save_thread_pic);
        tv_save_thread = getView().findViewById(R.id.tv_save_thread);
        // Decodes at 500 by 500 and uses neither the memory nor the disk cache, so each opening
        // fetches the image again.
        RequestOptions options = new RequestOptions()
                .override(500, 500)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        mPhotoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so it does not count as
                // handled.
                return false;
            }
        });
        Glide.with(this)
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide apply the error handling to the target itself.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into mPhotoView as usual.
                        return false;
                    }
                }).into(mPhotoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mPhotoView) {
            // mActivity is set only in onAttach; the null check skips the call if that has not
            // happened.
            if (mActivity != null) mActivity.onBackPressed();
        }

    }
}
