/*
 * Base string request for the service. It defaults to GET, and each getHeaders call builds a new
 * map with the app id, app key, host, user agent and an authorization header whose token comes
 * from the account in OfflineStore. A subclass that overrides getHeaders without calling super
 * sends none of these headers.
 */
package com.evveno.inolist.connect.request;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.evveno.inolist.R;
import com.evveno.listed.core.db.OfflineStore;
import com.evveno.listed.core.net.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class InoRequest extends StringRequest {
	
	private Context context;
	
    public InoRequest(String url, Listener<String> listener,
			ErrorListener errorListener, Context context) {
		
    	// The shorter constructor fixes the method at GET.
    	this(Request.Method.GET, url, listener, errorListener, context);
	}
    
    public InoRequest(int method, String url, Listener<String> listener,
			ErrorListener errorListener, Context context) {
    	
		super(method, url, listener, errorListener);
		this.context = context;
	}
    
    @Override
    public Map<String, String> getHeaders() {
    	Map<String, String> params = new HashMap<String, String>();
    	params.put(context.getString(R.string.ino_header_app_id), context.getString(R.string.ino_app_id));
    	params.put(context.getString(R.string.ino_header_app_key), context.getString(R.string.ino_app_key));
    	params.put(context.getString(R.string.header_host), context.getString(R.string.service_ino_url));
    	params.put(context.getString(R.string.header_user_agent), context.getString(R.string.app_name));
    	
    	// The token is read from OfflineStore here, while InoFormRequest reads it from
    	// SyncDatabase; both read it when headers are built.
    	OfflineStore store = OfflineStore.getInstance(context);
    	String authToken = store.getAccount().getAuthToken();
    	params.put(context.getString(R.string.ino_header_authorization), context.getString(R.string.ino_header_authorization_value) + authToken);

    	return params;
    }
}
