/*
 * Receives the folder list and posts a FolderTask to the handler. parseFolder, called from that
 * task, decodes the JSON with Gson and saves the folders through SyncDatabase.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response.Listener;
import com.evveno.inolist.connect.response.Folder;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.Logger;
import com.google.gson.Gson;

public class FolderListener implements Listener<String> {
	
	Handler handler;
	Context context;
	
	public FolderListener(Context context, Handler handler) {

		this.context = context;
		this.handler = handler;
	}

	final void parseFolder(String response) {
		Logger.log("FolderListener", "response = " + response);
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw here, on the handler's thread, before anything is saved.
		Folder result = gson.fromJson(response, Folder.class);
		
		SyncDatabase.getInstance(context).saveFolders(result);
	}

	@Override
	public void onResponse(String response) {
		handler.post(new FolderTask(this, response));
	}
}
