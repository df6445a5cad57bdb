/*
 * Displays the page whose URL is given to newInstance in a WebView with JavaScript and pinch zoom
 * enabled, and shows a progress bar while it loads. ProgressChromeClient passes load progress back
 * through dispatchProgress. Reaching 100 schedules ProgressHideRunnable to hide the bar shortly
 * afterwards. The fragment must be created through newInstance, because setupWebView reads the
 * "url" argument that newInstance stores.
 */
package com.evveno.inolist.ui.article;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evveno.inolist.R;
import com.evveno.listed.core.ui.fragment.BaseFragment;

public class WebViewFragment extends BaseFragment {

    ProgressBar progressBar;

    private void setupWebView(View view) {
        WebView myWebView = (WebView) view.findViewById(R.id.fragment_article_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.setWebChromeClient(new ProgressChromeClient(this));
        configureWebSettings(myWebView.getSettings());
        myWebView.loadUrl(getArguments().getString("url"));
    }

    @SuppressLint("setJavaScriptEnabled")
    private void configureWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // TEXT_AUTOSIZING exists only from KitKat on, so older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
    }

    // Lets ProgressChromeClient reach the private progress update
    static void dispatchProgress(WebViewFragment fragment, int progress) {
        fragment.updateProgress(progress);
    }

    static public WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);

        WebViewFragment frag = new WebViewFragment();
        frag.setArguments(args);
        return frag;
    }

    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress == 100) { // Hide ProgressBar on finish
            // The handler posts to the current thread's looper. The 200 ms delay lets the full bar
            // show briefly before it disappears.
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new ProgressHideRunnable(this), 200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_webview, container, false);
        // The progress bar must be found before setupWebView starts loading, because progress
        // callbacks use it.
        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress_bar);
        setupWebView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
