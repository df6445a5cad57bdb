package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response.Listener;
import com.evveno.inolist.connect.response.ItemIDs;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Receives one page of item ids and posts the work to the handler's thread. Fields are
 * package-visible so ItemIdsTask can reuse them for the next page.
 */
public class ItemIdsListener implements Listener<JSONObject> {
	
	Context context;
	String streamId;
	Map<String, String> params;
	int type;
	long newerTime;
	long olderTime;
	Handler handler;
	String url;

	public ItemIdsListener(Context context, String url, String streamId, Map<String, String> params,
			int type, long newerTime, long olderTime, Handler handler) {
	
		this.context = context;
		this.url = url;
		this.streamId = streamId;
		this.params = params;
		this.type = type;
		this.newerTime = newerTime;
		this.olderTime = olderTime;
		this.handler = handler;
	}
	
	void updateLocalArticles(ItemIDs itemIds) {
		// Type 0 applies newerTime, and any other type applies olderTime.
		long timestamp = type == 0 ? newerTime : olderTime;
		SyncDatabase db = SyncDatabase.getInstance(context);
		db.updateArticleStatus(itemIds, type, timestamp);
		
		Logger.log("ItemIDsListener", "updateLocalArticlesStatus finished");
	}

	@Override
	public void onResponse(JSONObject response) {
		handler.post(new ItemIdsTask(this, response));
	}
}
