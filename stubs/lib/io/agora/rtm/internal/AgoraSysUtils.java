/*
 * Stand-in for the one helper of Agora's RTM SDK (not served) that the app calls: the folder for temporary files.
 */
package io.agora.rtm.internal;

import android.content.Context;

import java.io.File;

public class AgoraSysUtils {
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }
}
