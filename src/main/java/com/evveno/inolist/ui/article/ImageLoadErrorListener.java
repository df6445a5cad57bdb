package com.evveno.inolist.ui.article;

/**
 * Error callback for a single image request. Nothing is done on failure.
 */
class ImageLoadErrorListener implements com.android.volley.Response.ErrorListener {

    final ImageLoadTask task;

    ImageLoadErrorListener(ImageLoadTask imageLoadTask) {
        this.task= imageLoadTask;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
    }
}
