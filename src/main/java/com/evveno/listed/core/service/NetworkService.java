/*
 * Base for services that need network checks. isNetworkAvailable requires an active network that
 * is connected, and onConnectError posts the Volley error on the default EventBus for its
 * subscribers.
 */
package com.evveno.listed.core.service;

import android.app.Service;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

public abstract class NetworkService extends Service
{
	protected boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean networkAvailable = connectivityManager.getActiveNetworkInfo() != null;
		return networkAvailable && connectivityManager.getActiveNetworkInfo().isConnected();
	}

	protected void onConnectError(VolleyError error)
	{
		EventBus.getDefault().post(error);
	}
}
