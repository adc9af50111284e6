package com.melrivo.app.utils.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a JPEG copy of an image at the set quality into the app's cache, under the image's own name. */
public class Compressor {
    private final Context context;
    private final int quality;

    /**
     * Made only through Builder.
     */
    private Compressor(Context context, int quality) {
        this.context = context;
        this.quality = quality;
    }

    /** The compressed copy, or the image itself when it can't be read or written. */
    public File compressToFile(File file) {
        // Decodes the whole image at full size into memory.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return file;
        }
        // Same name in the cache: a later image with that name overwrites this copy. A ".png" name
        // keeps its extension while holding JPEG bytes.
        File compressed = new File(context.getCacheDir(), file.getName());
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            // quality runs from 0 to 100; Builder's default is 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return compressed;
        } catch (IOException e) {
            // If the output can't be opened or written, the original is returned.
            return file;
        }
    }

    public static class Builder {
        private final Context context;
        private int quality = 80;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Compressor build() {
            return new Compressor(context, quality);
        }
    }
}
