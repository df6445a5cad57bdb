/*
 * Handles a bitmap fetched over the network: scales it down, caches it in memory, puts its span in
 * the body and removes its task from tracking.
 */
package com.evveno.inolist.ui.article;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

import com.android.volley.Response;

class ImageLoadSuccessListener implements Response.Listener<Bitmap> {

    final ImageLoadTask task;

    ImageLoadSuccessListener(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        // Caps both sides at 4096 px and then the width at contentWidth, keeping the ratio. For
        // 8192x2048 with contentWidth 1000: width over the cap gives 4096x1024, then the content
        // width gives 1000x250.
        if (bitmap != null) {
            int maxWidth = 4096;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (height > maxWidth) {
                width = width * maxWidth / height;
                height = maxWidth;
            }
            if (width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            if (width > task.fragment.contentWidth) {
                height = height * task.fragment.contentWidth / width;
                width = task.fragment.contentWidth;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            task.fragment.imageCache.putToMemory(task.imageUrl, bitmap);
            ImageSpan imageSpan = task.fragment.createImageSpan(bitmap, task.imageUrl);
            task.fragment.setImageSpan(imageSpan, task.spanStart, task.spanEnd);
            task.fragment.imageTasks.remove(task);
            // imagesLoaded is set only when no tracked task remains.
            if (task.fragment.imageTasks.size() == 0) {
                task.fragment.imagesLoaded = true;
            }
        }
    }
}
