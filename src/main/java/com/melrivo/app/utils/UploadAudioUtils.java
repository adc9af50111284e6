/*
 * Uploads one file as a multipart form to a fixed endpoint as soon as an instance is built, and
 * reports progress and the parsed result through UploadImageListener. The body carries the user's
 * token from JlApplication's shared preferences plus the file, wrapped in CountingRequestBody so
 * each chunk written updates a percentage. The OkHttp call is kept in the public call field so a
 * caller can cancel it; its callbacks run on OkHttp's threads, not the caller's.
 */
package com.melrivo.app.utils;

import android.content.Context;
import android.util.Log;

import com.melrivo.app.app.JlApplication;
import com.melrivo.app.http.CountingRequestBody;
import com.melrivo.app.model.TResultUpdatePhoto;
import com.melrivo.app.model.UpLoadImageBean;
import com.melrivo.app.model.UpLoadImageModel;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils2;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadAudioUtils {
	UpLoadImageModel imageModel;
	private UploadImageListener mListener;
	private Context mContext;
	public Call call;

	public interface UploadImageListener {
		void getImageBean(UpLoadImageBean upLoadImageBean);
		void getProgress(int progress);
	}

	public UploadAudioUtils(Context context, File file, UploadImageListener listener) {
		mContext = context;
		mListener = listener;
		// The request is enqueued before the constructor returns, so callbacks can arrive right
		// after construction.
		uploadVideo(file);
	}
	private void uploadVideo(File file) {
		MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).
		addFormDataPart("token", JlApplication.getInstance().
				getStringSharedPreferences(JlApplication.key_user_imtoken)).
		addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file)).build();
		RequestBody countingRequestBody = new CountingRequestBody(requestBody,
				new CountingRequestBody.Listener() {
					@Override
					public void onRequestProgress(long bytesWritten, long contentLength) {
						// Percent of the body written, truncated: 512 of 2048 bytes gives 25.
						int  progress = (int) ((1.0f * bytesWritten / contentLength) *100);
						Log.e("url", progress + "进度: " +bytesWritten + "  "+ contentLength+ "  ");
						if(mListener!=null){
							mListener.getProgress(progress);
						}
					}
				});
		Request request = new Request.Builder().url("https://files.example/api/uploadFile")
				.post(countingRequestBody) .build();
		call = OkHttpUtils2.getInstance().getOkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// On failure, a cancelled call included, the listener is not told.
				L.e("URL", "关掉音频上传了");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					String string = response.body().string();
					Log.e("URL", "返回的音频数据"+string);
					TResultUpdatePhoto resultUpdatePhoto = new Gson().fromJson(string, TResultUpdatePhoto.class);
					// The listener gets the data only when the JSON parses and code is 0; any
					// other code is ignored, and a parse error or null body is caught below
					// without notifying it.
					if(mListener != null && resultUpdatePhoto.getCode() == 0) {
						Log.e("URL", "返回的音频数据"+resultUpdatePhoto.getCode()+"");
						Log.e("URL", "返回的音频数据"+resultUpdatePhoto.getData().getUrl()+"");
						mListener.getImageBean(resultUpdatePhoto.getData());

					}
				} catch (Exception e) {
					Log.e("URL", "返回的音频数据解析失败"+e.getMessage());
				}
			}
		});
	}

	private String byteToMB(long fileLen){
		String resultSize = "";
		// Picks the largest unit the size reaches and drops the decimal above 100 of that unit:
		// 150 MB prints as "150 MB", 5.5 MB as "5.5 MB"; exactly 1024 bytes stays in the last
		// branch as "1024 B" because the KB test is strict.
		if (fileLen >= 1073741824) {
			resultSize = String.format("%.1f GB", (float) fileLen / 1073741824);
		} else
		if (fileLen >= 1048576) {
			float sizeMB = (float) fileLen / 1048576;
			if (sizeMB > 100)
				resultSize = String.format("%.0f MB", sizeMB);
			else
				resultSize = String.format("%.1f MB", sizeMB);
		} else
		if (fileLen > 1024) {
			float sizeKB = (float) fileLen / 1024;
			if (sizeKB > 100)
				resultSize = String.format("%.0f KB", sizeKB);
			else
				resultSize = String.format("%.1f KB", sizeKB);
		} else {
			resultSize = String.format("%d B", fileLen);
		}
		return resultSize;
	}
}
