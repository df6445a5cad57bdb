package com.evveno.inolist.connect.request.listener;

import com.evveno.inolist.connect.SyncManager;
import com.evveno.inolist.db.SyncDatabase;

import java.util.ArrayList;
import java.util.List;

class ItemStatusTask implements Runnable {
	
	final ItemStatusListener listener;
	
	ItemStatusTask(ItemStatusListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		SyncManager.getInstance(listener.context).onUploadDone(listener.handler);
		
		// The single id is wrapped in a one-element list so deleteOperationSync can be reused, always
		// with type 4.
		List<String> streamIds = new ArrayList<String>(1);
		streamIds.add(listener.streamId);
		
		SyncDatabase.getInstance(listener.context)
					.deleteOperationSync(streamIds, 4);
	}
	
}
