package com.evveno.inolist.connect.request;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Request;
import com.android.volley.Response.Listener;
import com.evveno.listed.core.cache.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a stream id and the timestamp it covers as the s and ts parameters.
 */
public class TimestampRequest extends InoRequest {
	
	private String streamId;
	private long timestamp;
	
	public TimestampRequest(String url, Listener<String> listener,
			ErrorListener errorListener, Context context, String
			streamId, long timestamp) {
		
		// POST is fixed here; callers cannot pick another.
		super(Request.Method.POST, url, listener, errorListener, context);
		this.streamId = streamId;
		this.timestamp = timestamp;
		Logger.log("Actual timestamp", Long.toString(this.timestamp));
	}
	
	/**
	 * The timestamp goes out exactly as logged in the constructor.
	 */
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
    	params.put("ts", Long.toString(timestamp));
    	params.put("s", streamId);
		return params;
	}
}
