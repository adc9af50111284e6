/*
 * Maintains a list of UpdatePhoto entries for a picture or video picker, where an entry with isAdd
 * true acts as the trailing "+" slot, and starts an upload for each chosen item whose callback
 * writes the server URL back into that entry. selectPhoto and selectVideo either append a new
 * entry and rebuild the "+" slot under a size cap, or replace the entry at position. Video
 * callbacks post notifyDataSetChanged through the given Handler, and the static uploadVideoUtils
 * and uploadVideoPhoto track the latest video upload. Helpers cover video thumbnails, mm:ss
 * durations and saving a Bitmap as JPEG.
 */
package com.melrivo.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.melrivo.app.adapter.UpdatePhotoAdapter;
import com.melrivo.app.model.UpLoadImageBean;
import com.melrivo.app.model.UpdatePhoto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class UpdatePhotoUtils {

	public static void updateImag(final Context context, final UpdatePhoto updatePhoto, final Uri imageUri) {
		new UploadImageUtils(context, imageUri, new UploadImageUtils.UploadImageListener() {
			@Override
			public void getImageBean(UpLoadImageBean upLoadImageBean) {
				// Only the update path is set, once the upload reports a result; the local path
				// stays as it was.
				updatePhoto.setUpdatePath(upLoadImageBean.getUrl());
			}
		});
	}

	/**
	 * photo is the tapped entry; position is used only when photo is not the "+" slot.
	 */
	public static void selectPhoto(final List<UpdatePhoto> photos, UpdatePhoto photo, final int position, final Uri imageUri, final Context context) {
		//如果最后点击的是“+”
		if (photo.isAdd()) {
			final UpdatePhoto updatePhoto = new UpdatePhoto();
			updatePhoto.setAdd(false);
			updatePhoto.setPath(imageUri.getPath());
			new UploadImageUtils(context, imageUri, new UploadImageUtils.UploadImageListener() {
				@Override
				public void getImageBean(UpLoadImageBean upLoadImageBean) {
					updatePhoto.setUpdatePath(upLoadImageBean.getUrl());
				}
			});
			// The new entry is listed at once; its update path is filled in later by the listener.
			photos.add(updatePhoto);

			//删除“+”
			for (int i = 0; i < photos.size(); i++) {
				if (photos.get(i).isAdd()) {
					photos.remove(i);
				}
			}

			//最多添加5张照片
			if (photos.size() < 5) {
				UpdatePhoto addPhoto = new UpdatePhoto();
				addPhoto.setAdd(true);
				addPhoto.setPath("");
				photos.add(addPhoto);
			}
		} else {
			// Replacing keeps the entry object and swaps its path; the listener looks the entry up
			// again by position when the result arrives, so it writes to whatever sits at that
			// index then.
			photos.get(position).setPath(imageUri.getPath());
			new UploadImageUtils(context, imageUri, new UploadImageUtils.UploadImageListener() {
				@Override
				public void getImageBean(UpLoadImageBean upLoadImageBean) {
					photos.get(position).setUpdatePath(upLoadImageBean.getUrl());
				}
			});
		}
	}

    /**
     * Same steps as the five-argument selectPhoto, with the list capped at maxLength items instead
     * of 5.
     */
    public static void selectPhoto(final List<UpdatePhoto> photos, UpdatePhoto photo, final int position, final Uri imageUri, final Context context, int maxLength) {
        //如果最后点击的是“+”
        if (photo.isAdd()) {
            final UpdatePhoto updatePhoto = new UpdatePhoto();
            updatePhoto.setAdd(false);
            updatePhoto.setPath(imageUri.getPath());
            new UploadImageUtils(context, imageUri, new UploadImageUtils.UploadImageListener() {
                @Override
                public void getImageBean(UpLoadImageBean upLoadImageBean) {
                    updatePhoto.setUpdatePath(upLoadImageBean.getUrl());
                }
            });
            photos.add(updatePhoto);

            //删除“+”
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).isAdd()) {
                    photos.remove(i);
                }
            }

            //最多添加maxLength张照片
            if (photos.size() < maxLength) {
                UpdatePhoto addPhoto = new UpdatePhoto();
                addPhoto.setAdd(true);
                addPhoto.setPath("");
                photos.add(addPhoto);
            }
        } else {
            photos.get(position).setPath(imageUri.getPath());
            new UploadImageUtils(context, imageUri, new UploadImageUtils.UploadImageListener() {
                @Override
                public void getImageBean(UpLoadImageBean upLoadImageBean) {
                    photos.get(position).setUpdatePath(upLoadImageBean.getUrl());
                }
            });
        }
    }


	public static Bitmap getVideoThumb(String path) {
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		media.setDataSource(path);
		// getFrameAtTime() with no argument lets the retriever pick a representative frame.
		return media.getFrameAtTime();
	}
	public static String getPlayTime(String filePath) {
		String time = "";
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try{
			if (filePath != null) {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) " +
						"AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
				retriever.setDataSource(new FileInputStream(new File(filePath)).getFD());
				String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// Duration metadata is in milliseconds; any failure here, such as a missing file
				// or missing duration, ends in the catch and leaves time as "".
				time = getTime(Integer.valueOf(duration));
			} else {
				time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			}
		}catch(Exception ex) {
			time = "";
		}finally{
			try { retriever.release(); } catch (IOException e) { } // release() throws IOException from API 29
		}
		return time;
	}
	public static String getTime(int mss){
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		// The int is formatted as milliseconds since the epoch in GMT, which yields minutes and
		// seconds: 125000 gives 02:05. Hours are dropped, so 3725000 (1 h 2 min 5 s) also gives
		// 02:05.
		return formatter.format(mss);
	}

    public static String bitmap2File(Bitmap bitmap, String name){
        String filepath = null;
        // name is appended to the storage directory path with no separator, so it must start with
        // one, e.g. "/photo" for photo.jpg in that directory.
        File file = new File(Environment.getExternalStorageDirectory() + name +".jpg");
        // An existing file of that name is deleted and rewritten at JPEG quality 100; on
        // IOException null is returned instead of a path.
        if (file.exists()){
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            return filepath;
        }
        return file.getAbsolutePath();
    }

    /**
     * Static, so only the latest video upload is tracked across all lists, with the item it
     * uploads for.
     */
    public static UploadVideoUtils uploadVideoUtils;
    private static UpdatePhoto uploadVideoPhoto;
    /**
     * Returns the upload now held in uploadVideoUtils, which in both branches is the one just
     * started.
     */
    public static UploadVideoUtils selectVideo(final List<UpdatePhoto> photos, UpdatePhoto photo, final int position, final Uri videoUri, final Context context, int maxLength, final UpdatePhotoAdapter updatePhotoAdapter, final Handler mHandler){
        //如果最后点击的是“+”
        if (photo.isAdd()) {
            final UpdatePhoto updatePhoto = new UpdatePhoto();
            updatePhoto.setAdd(false);
            updatePhoto.setPath(videoUri.getPath());
            // The thumbnail is read from the local file before the upload starts.
            updatePhoto.setBitmap(getVideoThumb(videoUri.getPath()));
            uploadVideoUtils = new UploadVideoUtils(context, videoUri, new UploadVideoUtils.UploadImageListener() {
                @Override
                public void getImageBean(UpLoadImageBean upLoadImageBean) {
                    // Both callbacks update the entry directly and send only the adapter refresh
                    // through mHandler.
                    updatePhoto.setFinsh(true);
                    updatePhoto.setUpdatePath(upLoadImageBean.getUrl());

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePhotoAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void getProgress(int progress) {
                    updatePhoto.setJidu(progress+"");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePhotoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
            // The add branch starts a new upload without cancelling the previous one;
            // uploadVideoPhoto now points at this entry, so a later replace of it cancels this
            // upload.
            uploadVideoPhoto = updatePhoto;
            photos.add(updatePhoto);

            //删除“+”
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).isAdd()) {
                    photos.remove(i);
                }
            }

            //最多添加maxLength个
            if (photos.size() < maxLength) {
                UpdatePhoto addPhoto = new UpdatePhoto();
                addPhoto.setAdd(true);
                addPhoto.setPath("");
                photos.add(addPhoto);
            }
        } else {
            photos.get(position).setPath(videoUri.getPath());
            photos.get(position).setBitmap(getVideoThumb(videoUri.getPath()));
            // Cancels the latest tracked upload only when it is this item's.
            if(uploadVideoUtils!=null && uploadVideoPhoto == photos.get(position)){
                uploadVideoUtils.call.cancel();
            }
            // Tracking moves to this entry before the new upload takes over uploadVideoUtils, so
            // the next replace of the same entry cancels it.
            uploadVideoPhoto = photos.get(position);
            uploadVideoUtils=new UploadVideoUtils(context, videoUri, new UploadVideoUtils.UploadImageListener() {
                @Override
                public void getImageBean(UpLoadImageBean upLoadImageBean) {
                    photos.get(position).setFinsh(true);
                    photos.get(position).setUpdatePath(upLoadImageBean.getUrl());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePhotoAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void getProgress(int progress) {
                    // Progress arrives as an int and is stored as text through setJidu.
                    photos.get(position).setJidu(progress+"");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updatePhotoAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return uploadVideoUtils;
    }

}
