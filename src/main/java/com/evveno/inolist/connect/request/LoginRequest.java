/*
 * Posts an account name and password as form parameters. Its headers carry only the app id, app
 * key and host, with no user agent or authorization entry.
 */
package com.evveno.inolist.connect.request;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.evveno.inolist.R;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends InoRequest {
	
	/**
	 * The parent's context is private, so a reference of its own is kept here.
	 */
	private Context context;
	private String password;
	private String account;
	
	public LoginRequest(String url, Listener<String> listener,
			ErrorListener errorListener, Context context,
			String account, String password) {
		
		super(Request.Method.POST, url, listener, errorListener, context);
		this.context = context;
		this.password = password;
		this.account = account;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		// This replaces the parent's header map entirely instead of extending it, so no stored
		// token is read for this request.
		Map<String, String> params = new HashMap<String, String>();
    	params.put(context.getString(R.string.ino_header_app_id), context.getString(R.string.ino_app_id));
    	params.put(context.getString(R.string.ino_header_app_key), context.getString(R.string.ino_app_key));
    	params.put(context.getString(R.string.header_host), context.getString(R.string.service_ino_url));
		return params;
	}
	
	@Override
	protected Map<String, String> getParams() {
		// The account and password are returned as the form parameters. The keys come from string
		// resources, so renaming a resource changes the field names sent.
		Map<String, String> params = new HashMap<String, String>();
    	params.put(context.getString(R.string.ino_header_account), account);
    	params.put(context.getString(R.string.ino_header_passwd), password);
		return params;
	}
}
