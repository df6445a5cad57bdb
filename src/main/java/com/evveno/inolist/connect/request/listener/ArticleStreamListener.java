/*
 * Receives one page of an article stream and posts an ArticleStreamTask to the given Handler, so
 * parsing and saving run on that handler's thread. The package-private fields hold the request
 * state that the task reads and changes when it requests the next page. handleStream saves the
 * articles and, when saveTimestamp is set, stores the stream's updated time in preferences.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response.Listener;
import com.evveno.inolist.R;
import com.evveno.inolist.connect.response.ArticleStream;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.AppPreferences;
import com.evveno.listed.core.cache.Logger;

import java.util.Map;

import org.json.JSONObject;

public class ArticleStreamListener implements Listener<JSONObject> {
	
	Context context;
	String userId;
	Map<String, String> params;
	int streamType;
	long starredTimestamp;
	Handler handler;
	int downloadedPages;
	String url;
	
	private boolean saveTimestamp;
	
	public ArticleStreamListener(Context context, String url, String userId, Map<String, String> params,
			boolean saveTimestamp, int streamType, long starredTimestamp, Handler handler, int downloadedPages) {
				
		this.context = context;
		this.url = url;
		this.userId = userId;
		this.params = params;
		this.saveTimestamp = saveTimestamp;
		this.streamType = streamType;
		this.starredTimestamp = starredTimestamp;
		this.handler = handler;
		this.downloadedPages = downloadedPages;
	}	
	
	void handleStream(ArticleStream stream) {
		SyncDatabase db = SyncDatabase.getInstance(context);
		db.saveArticles(stream);
		
		if(saveTimestamp) {
			// Type 0 writes the unread temporary timestamp, and any other type writes the starred
			// one. The updated value must parse as a decimal long, or parseLong throws before the
			// preference is written.
			if(streamType == 0) {
				saveTimestamp(context.getString(R.string.prefs_unread_timestamp_temp),
						Long.parseLong(stream.getUpdatedUsec()));
				Logger.log("Timestamp temp", "temp is " + stream.getUpdatedUsec());
			} else {
				saveTimestamp(context.getString(R.string.prefs_starred_timestamp_temp),
						Long.parseLong(stream.getUpdatedUsec()));
			}
		}
	}
	
	private void saveTimestamp(String key, long time) {
		AppPreferences.INSTANCE.getPreferences().edit()
					.putLong(key, time)
					.apply();
	}

	@Override
	public void onResponse(JSONObject response) {
		handler.post(new ArticleStreamTask(this, response));
	}
}
