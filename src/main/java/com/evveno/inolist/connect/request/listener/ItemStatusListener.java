package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.a.a.y;

/**
 * The response content is not read; any success posts ItemStatusTask to the handler.
 */
public class ItemStatusListener implements y<String> {
	
	Context context;
	String itemId;
	Handler handler;
	
	public ItemStatusListener(Context context, String itemId, Handler handler) {

		this.context = context;
		this.itemId = itemId;
		this.handler = handler;
	}

	@Override
	public void a(String response) {
		handler.post(new ItemStatusTask(this));
	}	
}
