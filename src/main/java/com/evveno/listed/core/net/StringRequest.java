package com.evveno.listed.core.net;

import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

/**
 * Forces the same DefaultRetryPolicy(5000, 1, 1.0F) on every instance as JsonObjectRequest does, whatever the
 * caller passes.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    // The given policy is ignored; a fixed timeout and retry count is always used
    @Override
    public Request<?> setRetryPolicy(RetryPolicy policy) {
        return super.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
    }
}
