package com.evveno.inolist.connect;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.NetworkError;

import org.greenrobot.eventbus.EventBus;

/**
 * onLooperPrepared and requestSync share the lock; requestSync waits until onLooperPrepared has
 * built the handler, which can still be pending when getLooper() returns.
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
            while (handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (handler != null) {
                handler.post(new SyncRequestTask(this));
            } else {
                // Taken when interrupted while waiting for the handler. Nothing is queued in that case.
                EventBus.getDefault().post(new NetworkError());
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
