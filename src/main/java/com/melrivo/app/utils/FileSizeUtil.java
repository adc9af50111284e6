package com.melrivo.app.utils;

import java.io.File;

public class FileSizeUtil {
    /**
     * The size of a file, or of all files under a folder, in the unit sizeType names: 1 bytes, 2 KB, 3 MB, 4 GB.
     * A path that does not exist measures 0.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // For example, 3,145,728 bytes with sizeType 3 gives 3.0.
        return getSize(new File(filePath)) / Math.pow(1024, sizeType - 1);
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or a missing path. length() of a missing path is
        // 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
