package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.a.a.y;

import java.util.List;

/**
 * The response body is not read; success alone triggers the local update on the handler's thread.
 */
public class MarkArticlesListener implements y<String> {
	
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
	public void a(String response) {
		handler.post(new MarkArticlesTask(this));
	}
}
