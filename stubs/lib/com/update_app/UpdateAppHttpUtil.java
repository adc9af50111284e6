/*
 * Stand-in for the app-update library (see UpdateAppBean): the HTTP side, a GET through OkHttp whose answer comes
 * back on the main thread.
 */
package com.update_app;

import com.zhy.http.okhttp.OkHttpUtils2;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class UpdateAppHttpUtil {
    public interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    public void asyncGet(String url, final Callback callback) {
        OkHttpUtils2.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                callback.onResponse(response);
            }
        });
    }
}
