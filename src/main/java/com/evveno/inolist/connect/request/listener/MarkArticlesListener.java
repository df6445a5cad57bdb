/*
 * Holds the item ids and type of a mark upload. When the server answers, it posts a
 * MarkArticlesTask to the handler without reading the response body.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response.Listener;

import java.util.List;

public class MarkArticlesListener implements Listener<String> {
	
	Context context;
	List<String> itemIds;
	int type;
	Handler handler;
	
	public MarkArticlesListener(Context context, List<String> itemIds, int type, Handler handler) {

		this.context = context;
		this.itemIds = itemIds;
		this.type = type;
		this.handler = handler;
	}

	@Override
	public void onResponse(String response) {
		handler.post(new MarkArticlesTask(this));
	}
}
