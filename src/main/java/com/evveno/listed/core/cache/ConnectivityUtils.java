/*
 * Tells whether the device has a usable network, using the system ConnectivityManager reached
 * through the application context, so ListedApplication must have been created first.
 */
package com.evveno.listed.core.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evveno.listed.core.ListedApplication;

public class ConnectivityUtils {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) ListedApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
