/*
 * Uploads one picked image and hands the server's description of the stored file to a listener.
 * Building an instance starts the upload at once, because the constructor calls upLoadImage.
 * upLoadImage posts the file as a multipart form through the shared UploadUtil, together with the
 * user's token from shared preferences. Its done-callback parses the JSON reply with Gson and
 * passes the data part to the UploadImageListener. uploadAly is a second path: it compresses the
 * image and puts it into OSS storage with temporary credentials, and it only logs the outcome.
 */
package com.melrivo.app.utils;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melrivo.app.app.JlApplication;
import com.melrivo.app.model.TResultUpdatePhoto;
import com.melrivo.app.model.UpLoadImageBean;
import com.melrivo.app.model.UpLoadImageModel;
import com.melrivo.app.utils.pic.Compressor;
import com.google.gson.Gson;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class UploadImageUtils {

    UpLoadImageModel imageModel;
    private Context mContext;
    private UploadImageListener mListener;


    /**
     * The listener must be stored before upLoadImage runs, since the upload callback reads
     * mListener.
     */
    public UploadImageUtils(Context context, Uri urls, UploadImageListener listener) {
        mContext = context;
        mListener = listener;
        upLoadImage(urls);
    }

    /**
     * Converts the content Uri to a File through java.net.URI, which only works for absolute
     * file-scheme URIs. If the URI syntax is bad, path and imgName keep their initial values and
     * the request is still built.
     */
    private void uploadAly(Uri urls) {
        String path = "";
        String imgName = "";
        try {
            File compressor = compressor(new File(new URI(urls.toString())));
            path = compressor.getPath();
            imgName = compressor.getName();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        L.e("Update", path + "   " + imgName);

        // STS credentials (key id, secret and security token) are read from shared preferences on
        // every call, so they must have been stored there beforehand.
        OSSStsTokenCredentialProvider oss_provider = new OSSStsTokenCredentialProvider(JlApplication.getInstance().getStringSharedPreferences("AccessKeyId"),
                JlApplication.getInstance().getStringSharedPreferences("AccessKeySecret"),
                JlApplication.getInstance().getStringSharedPreferences("SecurityToken"));

        //第一：配置ClientConfiguration 可选配置   class 的作用是配置网络访问
        ClientConfiguration config = new ClientConfiguration();
        // 60 * 1000 ms gives a 60-second limit for connecting and for socket reads.
        config.setConnectionTimeout(60 * 1000); // 连接超时
        config.setSocketTimeout(60 * 1000); // socket超时
        config.setMaxConcurrentRequest(8); // 最大并发请求数
        config.setMaxErrorRetry(2); // 失败后最大重试次数
        //第二：初始化OSSClient
        OSSClient oss = new OSSClient(mContext, "https://oss-cn-qingdao.aliyuncs.com", oss_provider, config);
        // The object key is the compressed file's own name placed under the media/img/ prefix, so
        // two uploads with the same file name map to the same key.
        String objectName = "media/img/" + imgName;
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest("efdao", objectName, path);
        // 设置回调参数
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", "https://oss-cn-qingdao.aliyuncs.com/callback");
                // OSS fills in the ${object} and ${size} placeholders and the custom x:action
                // variable before it posts this body to the callback URL.
                put("callbackBody", "filename=${object}&size=${size}&action=${x:action}");
            }
        });

        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                L.e("Update", "当前大小: " + currentSize + " 总大小: " + totalSize);
            }
        });

        // The put runs asynchronously, and success and failure are only logged here; mListener is
        // never called on this path.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                L.e("Update", "UploadSuccess");
                L.e("Update", result.getETag());
                L.e("Update", result.getRequestId());
                L.e("Update", "我拿 到什么了" + result.getServerCallbackReturnBody());
            }

            // Either exception may be null: the client exception covers local causes such as the
            // network, and the service exception covers errors returned by the server.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    L.e("Update", serviceException.getErrorCode());
                    L.e("Update", serviceException.getRequestId());
                    L.e("Update", serviceException.getHostId());
                    L.e("Update", serviceException.getRawMessage());
                }
            }
        });
    }


    /**
     * 上传图片
     */
    public void upLoadImage(Uri urls) {
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // The listener is set on the instance returned by getInstance before uploadFile is called,
        // so the reply of this upload reaches this callback.
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

            @Override
            public void onUploadDone(int responseCode, String message) {
                L.e("URL", " 返回的图片结果 " + message);
                try {
                    // Any exception here, including a reply that is not valid JSON or a null data
                    // part, lands in the catch, and then the listener is not told anything. The
                    // data is forwarded without checking the code field.
                    TResultUpdatePhoto resultUpdatePhoto = new Gson().fromJson(message, TResultUpdatePhoto.class);
                    if (mListener != null) {
                        L.e("URL", " 返回的图片结果 回调成功" + resultUpdatePhoto.getCode());
                        L.e("URL", " 返回的图片结果 " + resultUpdatePhoto.getData().getUrl());
                        mListener.getImageBean(resultUpdatePhoto.getData());
                    }
                } catch (Exception e) {
                    L.e("URL", " 返回的图片结果 解析失败");
                }
            }

            @Override
            public void onUploadProcess(int uploadSize) {

            }

            @Override
            public void initUpload(int fileSize) {

            }
        });
        try {
            // The file is sent uncompressed under the form field "file". A URISyntaxException only
            // prints a stack trace, and then no upload starts.
            File compressor = new File(new URI(urls.toString()));
            Map<String, String> params = new HashMap<>();
            params.put("token", JlApplication.getInstance().getStringSharedPreferences(JlApplication.key_user_imtoken));
            uploadUtil.uploadFile(compressor, "file", "https://upload.example/api/uploadFile", params);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the data part of the server reply, which holds the uploaded file's URL.
     */
    public interface UploadImageListener {

        /**
         * 上传成功返回的对象
         *
         * @param bean
         */
        void getImageBean(UpLoadImageBean bean);

    }

    /**
     * Recompresses the image at quality 85 and returns the new file. The original file is left as
     * it is.
     */
    private File compressor(File file) {
        File newFile = new Compressor.Builder(mContext)
                .setQuality(85)    // 设置压缩品质
                .build().compressToFile(file);
        return newFile;
    }
}
