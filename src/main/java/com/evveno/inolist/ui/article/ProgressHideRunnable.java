/*
 * Hides the fragment's progress bar and takes it out of the layout. WebViewFragment posts it after
 * a page finishes loading.
 */
package com.evveno.inolist.ui.article;

import android.view.View;

class ProgressHideRunnable implements Runnable {

    final WebViewFragment fragment;

    ProgressHideRunnable(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
