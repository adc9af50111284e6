/*
 * Stand-in for hongyang's okhttputils (here renamed OkHttpUtils2), which no registry serves: the members the app
 * calls, doing real HTTP with OkHttp and calling back on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils2 {
    private static OkHttpUtils2 instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils2 getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils2();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private final Map<String, String> fileNames = new LinkedHashMap<>();

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder addFile(String name, String filename, File file) {
            files.put(name, file);
            fileNames.put(name, filename);
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder();
            if (!post) {
                HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
                return new RequestCall(request.url(httpUrl.build()).get().build());
            }
            RequestBody body;
            if (files.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
                body = form.build();
            } else {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> param : params.entrySet()) {
                    multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
                for (Map.Entry<String, File> file : files.entrySet()) {
                    // Every file is sent as application/octet-stream, whereas okhttputils guesses
                    // each file's type from its name.
                    multipart.addFormDataPart(file.getKey(), fileNames.get(file.getKey()),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
                }
                body = multipart.build();
            }
            return new RequestCall(request.url(url).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void execute(final Callback callback) {
            final Handler handler = getInstance().handler;
            // The request goes straight to OkHttp. okhttputils also calls the callback's onBefore
            // before sending and its onAfter after each result or error; this code calls neither.
            getInstance().okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    handler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response's code is : " + response.code());
                        }
                        final Object result = callback.parseNetworkResponse(response, 0);
                        handler.post(() -> callback.onResponse(result, 0));
                    } catch (final Exception e) {
                        handler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
