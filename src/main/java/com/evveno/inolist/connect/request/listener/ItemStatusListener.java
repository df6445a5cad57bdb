/*
 * Ignores the response body and posts an ItemStatusTask carrying its context, stream id and
 * handler, so the follow-up runs on the handler's thread.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response.Listener;

public class ItemStatusListener implements Listener<String> {
	
	Context context;
	String streamId;
	Handler handler;
	
	public ItemStatusListener(Context context, String streamId, Handler handler) {

		this.context = context;
		this.streamId = streamId;
		this.handler = handler;
	}

	@Override
	public void onResponse(String response) {
		handler.post(new ItemStatusTask(this));
	}	
}
