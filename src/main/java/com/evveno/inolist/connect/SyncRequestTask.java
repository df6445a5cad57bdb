/*
 * Runnable that SyncThread posts to its handler to start a sync by uploading local changes.
 */
package com.evveno.inolist.connect;

class SyncRequestTask implements Runnable {

    final SyncThread thread;

    SyncRequestTask(SyncThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        SyncManager.getInstance(thread.appContext).uploadLocalChanges(thread.handler);
    }
}
