package com.melrivo.app.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileManager {
    /** The named file in external storage, made with its folders when it does not exist yet. */
    public static File createFileIfNeed(String fileName) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!file.exists()) {
            // The folders come first, because createNewFile makes none and throws IOException when
            // the parent is missing.
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return file;
    }
}
