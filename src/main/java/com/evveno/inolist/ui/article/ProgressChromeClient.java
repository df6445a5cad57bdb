/*
 * Forwards each WebView load progress value, from 0 to 100, to its WebViewFragment so that the
 * fragment's progress bar tracks the page load.
 */
package com.evveno.inolist.ui.article;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final WebViewFragment fragment;

    ProgressChromeClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    // Display WebView load progress in a progress bar
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WebViewFragment.dispatchProgress(fragment, newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
