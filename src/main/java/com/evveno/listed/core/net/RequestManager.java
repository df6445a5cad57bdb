package com.evveno.listed.core.net;

import android.content.Context;

import com.a.a.a.j;
import com.a.a.s;

public class RequestManager {
    private static volatile RequestManager instance;
    private com.a.a.s requestQueue;

    private RequestManager(Context context) {
        this.requestQueue = getRequestQueue(context.getApplicationContext());
    }

    /**
     * Double-checked locking: volatile keeps other threads from seeing a half-built instance. Only
     * the first caller's context is used; later ones are ignored.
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

    public <T> void add(com.a.a.p<T> request) {
        requestQueue.a(request);
    }

    public <T> void addWithTag(com.a.a.p<T> request, String tag) {
        request.a((Object) tag);
        requestQueue.a(request);
    }

    public void cancelAll(String cacheKey) {
        requestQueue.a(cacheKey);
    }


    /**
     * Builds the queue once; later calls return the same queue and their context argument has no
     * effect.
     */
    public com.a.a.s getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Size argument is 1024 * 1024 * 10 = 10,485,760, placed under the app's cache
            // directory.
            com.a.a.a.d cache = new com.a.a.a.d(context.getCacheDir(), 1024 * 1024 * 10);
            com.a.a.a.a_2 network = new com.a.a.a.a_2(new j());
            requestQueue = new s(cache, network, 10);
            requestQueue.a();
        }

        return requestQueue;
    }
}
