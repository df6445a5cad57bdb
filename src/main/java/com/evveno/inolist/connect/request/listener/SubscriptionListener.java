/*
 * Receives the subscription list and posts a SubscriptionTask to the handler. parseSubscriptions,
 * run from that task, decodes the JSON with Gson and saves the subscriptions through SyncDatabase.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response.Listener;
import com.evveno.inolist.connect.response.SubscriptionList;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.Logger;
import com.google.gson.Gson;

public class SubscriptionListener implements Listener<String> {
	
	Handler handler;
	Context context;
	
	public SubscriptionListener(Context context, Handler handler) {

		this.context = context;
		this.handler = handler;
	}

	/**
	 * The parsed subscription list is saved.
	 */
	final void parseSubscriptions(String response) {
		
		Logger.log("SubscriptionListener", "response = \n" + response);
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw here, before any subscription is saved.
		SubscriptionList subscriptionList = gson.fromJson(response, SubscriptionList.class);
		
		SyncDatabase.getInstance(context)
			.saveSubscriptions(subscriptionList.getSubscriptions());
	}

	@Override
	public void onResponse(String response) {
		handler.post(new SubscriptionTask(this, response));
	}
}
