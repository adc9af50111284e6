/*
 * Logs at error level; String.valueOf turns a null message into "null".
 */
package com.melrivo.app.utils;

import android.util.Log;

public class L {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
