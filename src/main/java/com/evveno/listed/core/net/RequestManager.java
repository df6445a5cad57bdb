/*
 * Keeps one Volley queue for the whole process behind a lazily built singleton; requests added
 * with or without a tag share its disk cache and dispatcher threads, and cancelAll drops the
 * queued requests that carry a given tag.
 */
package com.evveno.listed.core.net;

import android.content.Context;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.RequestQueue;
import com.android.volley.Request;

public class RequestManager {
    private static volatile RequestManager instance;
    private RequestQueue requestQueue;

    private RequestManager(Context context) {
        this.requestQueue = getRequestQueue(context.getApplicationContext());
    }

    /**
     * Double-checked locking on the volatile field builds the manager only once, so the first
     * caller's context picks the cache directory and later contexts are ignored.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }

        return instance;
    }

    public <T> void add(Request<T> request) {
        requestQueue.add(request);
    }

    public <T> void addWithTag(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }

    public void cancelAll(String requestTag) {
        requestQueue.cancelAll(requestTag);
    }


    public RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // A 10 MB cache (10485760 bytes) in the app's cache directory; once requestQueue is
            // set, this method returns it and ignores its context argument.
            DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024 * 10);
            BasicNetwork network = new BasicNetwork(new HurlStack());
            // Runs 10 network dispatcher threads, and start must be called before any queued
            // request is processed.
            requestQueue = new RequestQueue(cache, network, 10);
            requestQueue.start();
        }

        return requestQueue;
    }
}
