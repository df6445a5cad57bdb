package com.evveno.inolist.connect.request;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evveno.inolist.R;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.Logger;

import java.util.List;

/**
 * Sends one stream id against a list of item ids for a tag edit.
 */
public class EditTagRequest extends InoRequest {

	private String key;
	private String streamId;
	private List<String> itemIds;
	
	public EditTagRequest(int method, String url,
			Listener<String> listener, ErrorListener errorListener,
			Context context, String key, String stream, List<String> itemIds) {
		
		super(method, url, listener, errorListener, context);
		this.key = key;
		this.itemIds = itemIds;
		
		// The stream id is fixed at construction from the stored account's user id, so a later
		// account change does not alter it.
		SyncDatabase db = SyncDatabase.getInstance(context);
		String userId = db.getAccount().getUserId();
		
		// Prefix, user id and stream are joined with no separator between them.
		streamId = context.getString(R.string.ino_stream_id_prefix_user) + userId + stream;
	}

	@Override
	public byte[] getBody() {
	
		// An empty list yields null rather than a body carrying only the stream pair.
		if(itemIds.size() > 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(key).append("=").append(streamId);
			
			// Each item adds its own pair, so ids a, b and c give key=stream&i=a&i=b&i=c.
			for(String itemId : itemIds) {
				builder.append("&").append("i=").append(itemId);
			}
			
			Logger.log("EditTagRequest", "builder: " + builder.toString());
			return builder.toString().getBytes();
		} else {
			return null;
		}
	}
}
