/*
 * After the subscription list arrives, reads the newest unread and starred timestamps from
 * preferences and starts both the unread article sync and the article status update with them. It
 * then saves the subscriptions.
 */
package com.evveno.inolist.connect.request.listener;

import com.evveno.inolist.R;
import com.evveno.inolist.connect.SyncManager;
import com.evveno.listed.core.cache.AppPreferences;

class SubscriptionTask implements Runnable {
	
	final SubscriptionListener listener;
	final String response;
	
	SubscriptionTask(SubscriptionListener listener, String response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
					
		AppPreferences prefs = AppPreferences.INSTANCE;
		// Each defaults to 0 when no value has been stored yet.
		long unreadTimestamp = prefs.getPreferences()
									.getLong(listener.context.getString(R.string.prefs_newest_unread_timestamp), 0);
		long starredTimestamp = prefs.getPreferences()
									.getLong(listener.context.getString(R.string.prefs_newest_starred_timestamp), 0);
		
		// Both syncs start before the subscriptions are saved.
		SyncManager syncManager = SyncManager.getInstance(listener.context);
		syncManager.syncUnreadArticles(unreadTimestamp, starredTimestamp, listener.handler);
		syncManager.updateLocalArticlesStatus(unreadTimestamp, starredTimestamp, listener.handler);
		
		listener.parseSubscriptions(response);
	}
}
