/*
 * On the handler's thread, reports the upload done to SyncManager, then deletes the pending sync
 * operations for these item ids and this type.
 */
package com.evveno.inolist.connect.request.listener;

import com.evveno.inolist.connect.SyncManager;
import com.evveno.inolist.db.SyncDatabase;

class MarkArticlesTask implements Runnable {

	final MarkArticlesListener listener;
	
	MarkArticlesTask(MarkArticlesListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		SyncManager.getInstance(listener.context).onUploadDone(listener.handler);
		SyncDatabase.getInstance(listener.context)
				.deleteOperationSync(listener.itemIds, listener.type);
	}
}
