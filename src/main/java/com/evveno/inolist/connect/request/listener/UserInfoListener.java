/*
 * Completes login: it parses the user info, saves the user id, sets the login flag in default
 * preferences, and posts the string "login" on the default EventBus.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.Response.Listener;
import com.evveno.inolist.R;
import com.evveno.inolist.connect.response.UserInfo;
import com.evveno.inolist.db.SyncDatabase;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class UserInfoListener implements Listener<String> {
	
	private Context context;
	
	public UserInfoListener(Context context) {
		this.context = context;
	}
	
	/**
	 * The parsed user id is saved before the login flag is set.
	 */
	private void saveUserId(String response) {
		Gson gson = new Gson();
		UserInfo info = gson.fromJson(response, UserInfo.class);
		String userId = info.getUserId();
		SyncDatabase.getInstance(context).saveUserId(userId);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit()
			.putBoolean(context.getString(R.string.prefs_account_login), true)
			.apply();
	}

	@Override
	public void onResponse(String response) {
		saveUserId(response);
		// Posted after the user id and flag are written; apply updates the in-memory preferences
		// at once, so subscribers can already read the flag.
		EventBus.getDefault().post("login");
	}
}
