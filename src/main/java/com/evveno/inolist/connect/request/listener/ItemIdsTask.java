/*
 * Runs one step of paging through item ids. A continuation requests the next page of the same
 * type. The end of the type 0 run switches params to the starred stream and requests type 1. The
 * end of any other run calls onSyncStepDone. In the first two branches the next request is issued
 * before local articles are updated.
 */
package com.evveno.inolist.connect.request.listener;

import com.evveno.inolist.R;
import com.evveno.inolist.connect.SyncManager;
import com.evveno.inolist.connect.response.ItemIDs;
import com.google.gson.Gson;

import org.json.JSONObject;

class ItemIdsTask implements Runnable {
	
	final ItemIdsListener listener;
	final JSONObject response;
	
	ItemIdsTask(ItemIdsListener listener, JSONObject response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		ItemIDs result = gson.fromJson(response.toString(), ItemIDs.class);
		
		String continuation = result.getContinuation();
		if(continuation != null) {
			listener.params.put(listener.context.getString(R.string.ino_stream_content_continuation), continuation);
			SyncManager.getInstance(listener.context)
				.downloadStream(listener.url, listener.userId,
						listener.params, listener.type, 
						listener.unreadTimestamp, listener.starredTimestamp, 
						listener.handler);
			
			listener.updateLocalArticles(result);
		} else if(listener.type == 0) {
			// Removing ex_target and the continuation makes the type 1 request start at its first
			// page without the type 0 run's entries.
			listener.params.remove(listener.context.getString(R.string.ino_stream_content_ex_target));
			listener.params.remove(listener.context.getString(R.string.ino_stream_content_continuation));
			listener.params.put(listener.context.getString(R.string.ino_item_id_stream), 
					listener.context.getString(R.string.ino_stream_id_prefix_user) + listener.userId + 
					listener.context.getString(R.string.ino_stream_id_suffix_starred));
			
			// Type 1 is passed explicitly, so when that run has no continuation it ends in the
			// final branch.
			SyncManager.getInstance(listener.context)
						.downloadStream(listener.url, listener.userId,
								listener.params, 1,
								listener.unreadTimestamp, listener.starredTimestamp, listener.handler);
			
			listener.updateLocalArticles(result);
		} else {
			listener.updateLocalArticles(result);
			SyncManager.getInstance(listener.context).onSyncStepDone();
		}
	}
	
}
