/*
 * On the handler's thread, starts the subscription sync first and only then parses and saves the
 * folder response.
 */
package com.evveno.inolist.connect.request.listener;

import com.evveno.inolist.connect.SyncManager;

class FolderTask implements Runnable {
	
	final FolderListener listener;
	final String response;
	
	FolderTask(FolderListener listener, String response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		SyncManager.getInstance(listener.context)
					.syncSubscriptions(listener.handler);
		
		listener.parseFolder(response);
	}
}
