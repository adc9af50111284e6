/*
 * Stand-in for hongyang's okhttputils log helper (see OkHttpUtils2).
 */
package com.zhy.http.okhttp.utils;

import android.util.Log;

public class L {
    public static void e(String msg) {
        Log.e("OkHttp", msg);
    }
}
