/*
 * Handles a login response: it extracts the auth token, stores it with the account name in place
 * of any stored account, then starts the user info sync. If the account differs from the stored
 * one, the database and app preferences are cleared first.
 */
package com.evveno.inolist.connect.request.listener;

import android.content.Context;

import com.android.volley.Response.Listener;
import com.evveno.inolist.connect.SyncManager;
import com.evveno.inolist.connect.response.HandleResponse;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.AppPreferences;
import com.evveno.listed.core.db.Account;

public class LoginListener implements Listener<String> {
	
	private Context context;
	private String account;
	
	public LoginListener(String account, Context context) {
		this.account = account;
		this.context = context;
	}
	
	private void saveLoginResponse(String response) {
		SyncDatabase db = SyncDatabase.getInstance(context);
		
		String oldAccount = db.getAccount().getAccount();
		if(!account.equals(oldAccount)) {
			db.clearAll();
			
			AppPreferences.INSTANCE.clear();
		}
		
		String authToken = HandleResponse.inoAuthResponse(response);
		Account dbAccount = new Account();
		dbAccount.setAccount(account);
		dbAccount.setAuthToken(authToken);
		// Existing accounts are cleared before saving, so the new account replaces any stored one.
		db.clearAccounts();
		db.saveAccount(dbAccount);
	}
	
	@Override
	public void onResponse(String response) {
		saveLoginResponse(response);
		SyncManager.getInstance(context).syncUserInfo();
	}
}
