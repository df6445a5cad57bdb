/*
 * Decodes an image file scaled down by a power of two so that it fits a given width.
 */
package com.evveno.listed.core.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * Reads the image's bounds first, then decodes it with the smallest power-of-two sample size
     * that keeps its width within requestedWidth. A requestedWidth of 0 or less decodes at full
     * size. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeSampled(String path, int requestedWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        if (requestedWidth > 0) {
            // For an image 1000 wide and a width of 300: 1000 is over 300, so the size becomes 2;
            // 500 is over 300, so it becomes 4; 250 fits, so the result is 4.
            while (options.outWidth / inSampleSize > requestedWidth) {
                inSampleSize *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
