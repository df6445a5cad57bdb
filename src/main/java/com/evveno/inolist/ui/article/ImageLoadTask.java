/*
 * Loads one image for ArticleViewFragment off the main thread. A disk cache hit becomes a span
 * here and is applied in onPostExecute. A miss starts a network request instead, and
 * ImageLoadSuccessListener then finishes the task. Either path applies its span over the task's
 * spanStart..spanEnd range.
 */
package com.evveno.inolist.ui.article;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.evveno.inolist.connect.request.listener.ImageRequest;
import com.evveno.listed.core.net.RequestManager;

class ImageLoadTask extends AsyncTask<Void, Void, ImageSpan>
{
    final ArticleViewFragment fragment;
    String imageUrl;
    int spanStart;
    int spanEnd;

    public ImageLoadTask(ArticleViewFragment fragment, String imageUrl, int spanStart, int spanEnd) {
        this.fragment = fragment;
        this.imageUrl = imageUrl;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
    }

    /**
     * Runs in doInBackground. The disk load is limited by contentWidth, and a hit is also put in
     * the memory cache, so loadImages can use it directly next time.
     */
    protected ImageSpan loadImage(Void ... voids) {
        Bitmap bitmap = fragment.imageCache.loadFromDisk(imageUrl, fragment.contentWidth);
        ImageSpan imageSpan;
        if (bitmap != null) {
            fragment.imageCache.putToMemory(imageUrl, bitmap);
            imageSpan = fragment.createImageSpan(bitmap, imageUrl);
        } else {
            @SuppressWarnings("SuspiciousNameCombination")
            ImageRequest request = new ImageRequest(imageUrl,
                    new ImageLoadSuccessListener(this),
                    0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565,
                    new ImageLoadErrorListener(this));
            // Tagged with the article id so cancelImageTasks can cancel every request for this
            // article at once.
            RequestManager.getInstance(fragment.getActivity()).addWithTag(request, fragment.article.getId());
            imageSpan = null;
        }

        return imageSpan;
    }

    protected void onImageLoaded(ImageSpan imageSpan) {
        // A null span means a network request is pending: ImageLoadSuccessListener untracks the task.
        if (imageSpan != null) {
            fragment.setImageSpan(imageSpan, spanStart, spanEnd);
            fragment.imageTasks.remove(this);
            if (fragment.imageTasks.size() == 0) {
                fragment.imagesLoaded = true;
            }
        }
    }

    /**
     * Runs on a background thread; onPostExecute then runs onImageLoaded on the main thread, where
     * the view's text may be changed.
     */
    @Override
    protected ImageSpan doInBackground(Void... voids) {
        return loadImage(voids);
    }
    @Override
    protected void onPostExecute(ImageSpan imageSpan) {
        onImageLoaded(imageSpan);
    }
}
