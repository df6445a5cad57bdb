/*
 * Runs one step of a paged article download: it parses the page, then requests the next page,
 * switches from the unread stream (type 0) to the starred stream (type 1), or finishes. The
 * listener's params map is changed in place and passed on, so each follow-up request reuses it
 * with a new continuation or targets. Only the last branch calls onSyncStepDone.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evveno.inolist.R;
import com.evveno.inolist.connect.SyncManager;
import com.evveno.inolist.connect.response.ArticleStream;
import com.evveno.listed.core.cache.Logger;
import com.google.gson.Gson;

import org.json.JSONObject;

class ArticleStreamTask implements Runnable {
	
	final ArticleStreamListener listener;
	final JSONObject response;
	
	ArticleStreamTask(ArticleStreamListener listener, JSONObject response) {
		this.listener = listener;
		this.response = response;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		ArticleStream result = gson.fromJson(response.toString(), ArticleStream.class);
		String continuation = result.getContinuation();
		
		if(continuation != null) {
			String TAG = "com.evveno.listed.ArticleListener";
			Logger.log(TAG, "continuation = " + continuation);
			
			listener.params.put(listener.context.getString(R.string.ino_stream_content_continuation), continuation);
			// The next page is requested before this page is saved. saveTimestamp is false, so
			// later pages in a chain never record the updated time. The page counter is
			// pre-incremented on the listener itself.
			SyncManager.getInstance(listener.context)
						.downloadStreamPage(listener.url, listener.userId,
								listener.params, false,
								listener.streamType, listener.starredTimestamp,
								listener.handler, ++listener.downloadedPages);
			
			listener.handleStream(result);
		} else if(listener.streamType == 0) {
			// Removing the ex_target entry and the old continuation stops them from carrying over
			// into the starred request, which starts from its first page.
			listener.params.remove(listener.context.getString(R.string.ino_stream_content_ex_target));
			listener.params.remove(listener.context.getString(R.string.ino_stream_content_continuation));
			
			listener.params.put(listener.context.getString(R.string.ino_stream_content_in_target), 
					listener.context.getString(R.string.ino_stream_id_prefix_user) + listener.userId + 
					listener.context.getString(R.string.ino_stream_id_suffix_starred));
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(listener.context);
			// A missing setting reads as "-1", which selects starredTimestamp alone; a non-numeric
			// stored string makes parseLong throw.
			long days = Long.parseLong(prefs.getString(listener.context.getString(R.string.prefs_days_to_sync_starred_articles), "-1"));
			long timestamp;
			if(days == -1) {
				timestamp = listener.starredTimestamp;
			} else {
				// Long arithmetic: 7 days gives 604,800,000 ms. The target is then multiplied by
				// 1000 to microseconds for comparison with starredTimestamp.
				long daysMils = days * 24 * 3600 * 1000;
				long currentMils = System.currentTimeMillis();
				long targetMils = currentMils - daysMils;
				long target = targetMils * 1000;
				// Takes the later of starredTimestamp and the day cutoff.
				if(listener.starredTimestamp > target) {
					timestamp = listener.starredTimestamp;
				} else {
					timestamp = target;
				}
			}
			
			listener.params.put(listener.context.getString(R.string.ino_stream_content_start_time),
					String.valueOf(timestamp));
			
			// The starred stream starts at page 0 with saveTimestamp true, so its first page
			// writes the starred temporary timestamp.
			SyncManager.getInstance(listener.context)
						.downloadStreamPage(listener.url, listener.userId,
								listener.params, true, 1,
								listener.starredTimestamp, listener.handler, 0);
			
			listener.handleStream(result);
		} else {
			listener.handleStream(result);
			SyncManager.getInstance(listener.context).onSyncStepDone();
		}
	}
	
}
