/*
 * Uploads one video file as a multipart POST with OkHttp and reports progress and the server's
 * result to a listener. The constructor starts uploadVideo right away. The request body is wrapped
 * in a CountingRequestBody, which turns bytes written into a whole-number percentage for
 * getProgress. The enqueued Call is kept in a public field so a caller can cancel it. The reply is
 * parsed with Gson, and its data is forwarded only when the code is 0. updateVideo2 sends the same
 * form through OkHttpUtils2 and only logs; byteToMB formats a byte count as readable text.
 */
package com.melrivo.app.utils;

import android.content.Context;
import android.net.Uri;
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
import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadVideoUtils {
    UpLoadImageModel imageModel;
    /**
     * Holds the file taken from the most recent Uri conversion; both upload methods read it.
     */
    File file;
    private Context mContext;
    private UploadImageListener mListener;
    /**
     * Assigned once the request is enqueued and left public, so a caller can call cancel on it.
     */
    public Call call;

    public UploadVideoUtils(Context context, Uri urls, UploadImageListener listener) {
        mContext = context;
        mListener = listener;
        uploadVideo(urls);
    }

    private void uploadVideo(Uri urls) {
        try {
            file = new File(new URI(urls.toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // The form carries two parts: the user's token from shared preferences and the file itself
        // under the field name "file".
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        CountingRequestBody countingRequestBody = new CountingRequestBody(builder.build(), new CountingRequestBody.Listener() {
            @Override
            public void onRequestProgress(long bytesWritten, long contentLength) {
                // Float division keeps the fraction before scaling, so 512 of 2048 bytes gives
                // 0.25 * 100 = 25. If contentLength is 0, the result is infinity or NaN, which the
                // int cast turns into Integer.MAX_VALUE or 0.
                int currentProgress = (int) (bytesWritten / (float) contentLength * 100);
                //当前进度
                Log.e("url", currentProgress + "进度: " + bytesWritten + "  " + contentLength + "  ");
                if (mListener != null) {
                    mListener.getProgress(currentProgress);
                }
            }
        });
        Request request = new Request.Builder().url("https://upload.example/api/uploadFile").post(countingRequestBody).build();
        call = OkHttpUtils2.getInstance().getOkHttpClient().newCall(request);
        // Runs asynchronously. OkHttp also calls onFailure when the call is cancelled, which is
        // why that branch only logs that the upload was closed.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                L.e("URL", "关掉视频上传了");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read as a string only once. Any failure, whether in reading,
                    // in parsing or from a null data part, is caught and logged, and the listener
                    // then gets nothing.
                    String str = response.body().string();
                    Log.e("URL", "返回的视频数据" + str);
                    TResultUpdatePhoto resultUpdatePhoto = new Gson().fromJson(str, TResultUpdatePhoto.class);
                    if (mListener != null) {
                        if (resultUpdatePhoto.getCode() == 0) {
                            Log.e("URL", "返回的视频数据" + resultUpdatePhoto.getCode());
                            Log.e("URL", "返回的视频数据" + resultUpdatePhoto.getData().getUrl());
                            mListener.getImageBean(resultUpdatePhoto.getData());
                        }
                    }
                } catch (Exception e) {
                    Log.e("URL", "返回的视频数据解析失败" + e.getMessage());
                }
            }
        });
    }


    private void updateVideo2(Uri urls) {
        try {
            file = new File(new URI(urls.toString()));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Sends the same file and token with the OkHttpUtils2 builder. The outcome and the
        // progress are only logged, and the listener is not called.
        OkHttpUtils2.post()
                .addFile("file", file.getName(), file)
                .addParams("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken))
                .url("https://upload.example/api/uploadFile")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e("URL", "失败");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        L.e("URL", response.toString());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        L.e("URL", "progress" + progress);
                        super.inProgress(progress, total, id);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return null;
                    }
                });
    }


    /**
     * Picks the largest unit the value reaches: 5,242,880 bytes gives "5.0 MB", and 157,286,400
     * bytes gives "150 MB", because values above 100 drop the decimal. Exactly 1024 bytes fails
     * the strict > test and prints "1024 B". The decimal separator follows the default locale.
     */
    private String byteToMB(long bytes) {
        if (bytes >= 1024 * 1024 * 1024) {
            float sizekb = ((float) bytes) / (1024 * 1024 * 1024);
            return String.format("%.1f GB", sizekb);
        } else if (bytes >= 1024 * 1024) {
            float sizekb = ((float) bytes) / (1024 * 1024);
            return String.format(sizekb > 100 ? "%.0f MB" : "%.1f MB", sizekb);
        } else if (bytes > 1024) {
            float sizekb = ((float) bytes) / 1024;
            return String.format(sizekb > 100 ? "%.0f KB" : "%.1f KB", sizekb);
        } else {
            return String.format("%d B", bytes);
        }
    }

    public interface UploadImageListener {

        /**
         * 上传成功返回的对象
         *
         * @param bean
         */
        void getImageBean(UpLoadImageBean bean);

        /**
         * Called during the upload with the percentage computed from the bytes written so far.
         */
        void getProgress(int progress);
    }


}
