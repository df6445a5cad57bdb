/*
 * Handles a failed request by cancelling every queued request that shares its tag, then posting
 * the VolleyError to the default EventBus for its subscribers.
 */
package com.evveno.listed.core.net;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

public class CacheClearListener implements ErrorListener {
    private String requestTag;
    private Context appContext;

    public CacheClearListener(Context context, String requestTag) {
        // Keeps the application context rather than the one passed in, so a listener that outlives
        // an activity does not hold on to that activity.
        this.appContext = context.getApplicationContext();
        this.requestTag = requestTag;
    }

    @Override
    public void onErrorResponse(VolleyError connectErrorEvent) {
        // Cancel the requests tagged with this key, then broadcast the error
        RequestManager.getInstance(appContext).cancelAll(requestTag);

        EventBus.getDefault().post(connectErrorEvent);
    }
}
