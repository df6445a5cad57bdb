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
 * Receives one page of item ids and posts an ItemIdsTask to the handler. The task reads and
 * changes the package-private fields to request further pages. updateLocalArticles passes the ids,
 * the type and that type's timestamp to SyncDatabase to update stored article states.
 */
public class ItemIdsListener implements Listener<JSONObject> {
	
	Context context;
	String userId;
	/**
	 * The same map is passed to each follow-up request, and ItemIdsTask edits it in place.
	 */
	Map<String, String> params;
	int type;
	long unreadTimestamp;
	long starredTimestamp;
	Handler handler;
	String url;

	public ItemIdsListener(Context context, String url, String userId, Map<String, String> params,
			int type, long unreadTimestamp, long starredTimestamp, Handler handler) {
	
		this.context = context;
		this.url = url;
		this.userId = userId;
		this.params = params;
		this.type = type;
		this.unreadTimestamp = unreadTimestamp;
		this.starredTimestamp = starredTimestamp;
		this.handler = handler;
	}
	
	void updateLocalArticles(ItemIDs itemIds) {
		// Type 0 applies unreadTimestamp, and any other type applies starredTimestamp.
		long timestamp = type == 0 ? unreadTimestamp : starredTimestamp;
		SyncDatabase db = SyncDatabase.getInstance(context);
		db.updateArticleStatus(itemIds, type, timestamp);
		
		Logger.log("ItemIDsListener", "updateLocalArticlesStatus finished");
	}

	@Override
	public void onResponse(JSONObject response) {
		handler.post(new ItemIdsTask(this, response));
	}
}
