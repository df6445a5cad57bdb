package com.evveno.inolist.ui.article;

/**
 * Error callback for a single image request. Nothing is done on failure.
 */
class ImageLoadErrorListener implements com.a.a.x {

    final ImageLoadTask task;

    ImageLoadErrorListener(ImageLoadTask imageLoadTask) {
        this.task= imageLoadTask;
    }

    @Override
    public void a(com.a.a.ad error) {
    }
}
