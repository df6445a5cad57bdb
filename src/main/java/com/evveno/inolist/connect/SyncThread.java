package com.evveno.inolist.connect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.NetworkError;

/**
 * onLooperPrepared and requestSync share the lock, so handler is either null or fully built when
 * requestSync reads it.
 */
public class SyncThread extends HandlerThread {

    private final Object lock = new Object();
    Context appContext;
    Handler handler;

    public SyncThread(Context context) {
        super("SyncThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        this.appContext = context.getApplicationContext();
    }

    public void requestSync() {
        synchronized (lock) {
            if (handler != null) {
                handler.post(new SyncRequestTask(this));
            } else {
                // Taken when the looper is not ready yet. Nothing is queued in that case.
                org.greenrobot.eventbus.EventBus.getDefault().post(new NetworkError());
            }
        }
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (lock) {
            // No-argument Handler binds to this thread's looper, because onLooperPrepared runs on
            // it.
            handler = new Handler();
            lock.notifyAll();
        }
    }
}
