package com.melrivo.app.utils;

import android.content.Context;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

import java.io.File;

/** The size of Glide's picture cache, and clearing it. */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /** The disk cache's size, e.g. "1.2 MB". */
    public String getCacheSize(Context context) {
        // The folder Glide's default internal disk cache uses inside the app's cache directory.
        File cache = new File(context.getCacheDir(), InternalCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR);
        // Formats with the device's locale and size units.
        return Formatter.formatFileSize(context, size(cache));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        // Folders are summed through all their levels of subfolders.
        if (children == null) { // a file, or nothing there
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += size(child);
        }
        return size;
    }

    /** Clears the memory cache now and the disk cache on a thread of its own (Glide wants it off the main thread). */
    public void clearImageAllCache(final Context context) {
        // Glide's clearMemory must run on the main thread, and its clearDiskCache must not.
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
