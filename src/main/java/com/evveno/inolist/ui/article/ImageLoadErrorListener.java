/*
 * Receives a failed request from ImageLoadTask. It keeps the task but takes no action on the
 * error.
 */
package com.evveno.inolist.ui.article;

import com.android.volley.Response;
import com.android.volley.VolleyError;


class ImageLoadErrorListener implements Response.ErrorListener {

    final ImageLoadTask task;

    ImageLoadErrorListener(ImageLoadTask imageLoadTask) {
        this.task= imageLoadTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
