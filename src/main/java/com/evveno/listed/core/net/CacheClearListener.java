package com.evveno.listed.core.net;

import android.content.Context;

import com.a.a.ad;
import com.a.a.x;

public class CacheClearListener implements x {
    private String cacheKey;
    private Context appContext;

    public CacheClearListener(Context context, String cacheKey) {
        // Keeping only the application context means a long-lived listener doesn't hold on to the
        // activity that created it.
        this.appContext = context.getApplicationContext();
        this.cacheKey = cacheKey;
    }

    @Override
    public void a(ad connectErrorEvent) {
        // Cancel the requests tagged with this key, then broadcast the error
        RequestManager.getInstance(appContext).cancelAll(cacheKey);

        org.greenrobot.eventbus.c.a().c(connectErrorEvent);
    }
}
