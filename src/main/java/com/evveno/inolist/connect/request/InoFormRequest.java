/*
 * Adds headers to a request that sends a form-encoded body and parses a JSON answer: app id, app
 * key, host, user agent and an authorization header built from the account stored in SyncDatabase.
 * Each getHeaders call builds a new map, so the token used is the one stored when the request is
 * sent, not when it was built.
 */
package com.evveno.inolist.connect.request;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.evveno.inolist.R;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.net.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InoFormRequest extends JsonObjectRequest {

	private Context context;
	
	public InoFormRequest(int method, String url, String requestBody,
			Listener<JSONObject> listener, ErrorListener errorListener, Context context) {
		
		super(method, url, requestBody, listener, errorListener);
		// The context is kept because header names and values are looked up from string resources
		// only when getHeaders runs.
		this.context = context;
	}
	
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(context.getString(R.string.ino_header_app_id), context.getString(R.string.ino_app_id));
    	params.put(context.getString(R.string.ino_header_app_key), context.getString(R.string.ino_app_key));
    	params.put(context.getString(R.string.header_host), context.getString(R.string.service_ino_url));
    	params.put(context.getString(R.string.header_user_agent), context.getString(R.string.app_name));
    	
    	// The authorization value is the configured prefix followed directly by the token; no
    	// separator is added here.
    	SyncDatabase db = SyncDatabase.getInstance(context);
    	String authToken = db.getAccount().getAuthToken();
    	params.put(context.getString(R.string.ino_header_authorization), context.getString(R.string.ino_header_authorization_value) + authToken);
    	
		return params;
	}
	
	/**
	 * The declared charset is whatever getParamsEncoding() returns, so the body and its content type name the same
	 * one.
	 */
	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
	}
}
