/*
 * Runs sync and login as a started service driven by intents. createSyncIntent and
 * createLoginIntent build the intents, onStartCommand routes them by syncType, and a sync runs on
 * a SyncThread created in onCreate. Results come back as EventBus events, and onConnectFinish and
 * onConnectError then clear state, drop the ongoing notification and stop the service. The static
 * isSyncing and notificationShown flags are shared across instances and callers. scheduleAutoSync
 * and isSyncScheduled must build the same PendingIntent, or the alarm lookup does not match.
 */
package com.evveno.inolist.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.android.volley.VolleyError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.evveno.inolist.R;
import com.evveno.inolist.connect.SyncManager;
import com.evveno.inolist.connect.SyncThread;
import com.evveno.inolist.ui.activity.SubsListActivity;
import com.evveno.listed.core.ListedApplication;
import com.evveno.listed.core.cache.ConnectivityUtils;
import com.evveno.listed.core.cache.Logger;
import com.evveno.listed.core.service.NetworkService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SyncService extends NetworkService {
    /**
     * This flag is set once the status notification is posted. It is reset together with the
     * notification cancel on the finish, error and destroy paths.
     */
    private static boolean notificationShown = false;
    /**
     * This flag is public and static. It stays true from the moment a type-1 request is accepted
     * until the sync finishes, fails, is skipped or the service is destroyed. While it is true,
     * further type-1 requests are ignored.
     */
    public static boolean isSyncing = false;

    private SyncThread syncThread;

    public static Intent createSyncIntent(Context context, int syncType, boolean autoSync) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("syncType", syncType);
        intent.putExtra("autoSync", autoSync);
        return intent;
    }

    public static Intent createLoginIntent(Context context, int syncType, String account, String password) {
        Intent intent = createSyncIntent(context, syncType, false);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        return intent;
    }

    public static void scheduleAutoSync(Context context, boolean enable) {
        Context appCtx = context.getApplicationContext();

        // Request code 1 and this intent must match those in isSyncScheduled, since a
        // PendingIntent lookup compares the intent and the request code, not the extras.
        Intent intent = createSyncIntent(appCtx, 1, true);
        PendingIntent pending = PendingIntent.getService(appCtx, 1, intent, 0);

        AlarmManager alarmManager = (AlarmManager) appCtx.getSystemService(Context.ALARM_SERVICE);
        if (enable) {
            // Unset defaults to "60", here and in StartupReceiver. A value of 0 returns early
            // without cancelling an existing alarm.
            int syncMin = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(appCtx).getString(
                    appCtx.getString(R.string.prefs_sync_interval), "60"));
            if (syncMin == 0) return; // don't schedule
            // The first alarm fires immediately. The interval is syncMin * 60 * 1000 ms, e.g. 60 gives
            // 3,600,000 ms. Inexact timing lets the system batch wakeups.
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
                    syncMin * 60 * 1000, pending);
        } else {
            // Cancelling the PendingIntent as well as the alarm makes a later isSyncScheduled
            // lookup return false.
            alarmManager.cancel(pending);
            pending.cancel();
        }
    }

    private void handleLogin(Intent intent) {
        Logger.info("com.evveno.listed.SyncService", "sync login starts");

        String userName = intent.getStringExtra("account");
        String password = intent.getStringExtra("password");

        SyncManager.getInstance(this).authenticate(userName, password);
    }

    public static boolean isSyncScheduled(Context context) {
        Intent intent = createSyncIntent(context.getApplicationContext(), 1, true);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent. So this only reports
        // whether a matching PendingIntent still exists, not whether an alarm is set.
        PendingIntent pending = PendingIntent.getService(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }

    /* show notification for status */
    public static void showSyncNotification(String text) {
        Context context = ListedApplication.getAppContext();
        // The notification is posted only when one is already shown, so an update replaces its
        // text, or when the device is online.
        if (notificationShown || ConnectivityUtils.isOnline()) {
            Intent launchIntent = SubsListActivity.newIntent(context);
            PendingIntent pendingLaunchIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);

            Notification notification = new NotificationCompat.Builder(context).
                    setSmallIcon(R.drawable.ic_storage_white_24dp).
                    setColor(ContextCompat.getColor(context, R.color.color_primary_light)).
                    setContentTitle(context.getString(R.string.app_name)).
                    setContentText(text).
                    setPriority(NotificationCompat.PRIORITY_MAX).
                    setContentIntent(pendingLaunchIntent).
                    setOngoing(true).
                    build();
            // Id 0 is the one cancelNotification removes. Reusing it replaces the earlier status
            // text instead of stacking notifications.
            NotificationManagerCompat.from(context).notify(0, notification);
            notificationShown = true;
        }
    }

    private void startSync(boolean autoSync) {
        if (autoSync) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Wi-Fi only defaults to true, so an auto sync on a mobile or missing network is
            // skipped unless the preference is turned off.
            boolean wifiOnly = prefs.getBoolean(getString(R.string.prefs_auto_sync_on_wifi_only), true);
            if (wifiOnly) {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo wifi = connManager.getActiveNetworkInfo();
                if (!(wifi != null && wifi.isConnected()
                        && wifi.getType() == ConnectivityManager.TYPE_WIFI)) {
                    // No sync runs: clear the flag set for it, or every later sync is ignored.
                    isSyncing = false;
                    stopSelf();
                    return;
                }
            }
        }

        showSyncNotification(getString(R.string.notification_content_sync_start));
        // The work is handed to the SyncThread, and its outcome arrives later through the EventBus
        // handlers.
        syncThread.requestSync();
    }

    private void cancelNotification() {
        NotificationManagerCompat.from(this).cancel(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @Subscribe
    public void onConnectError(VolleyError event) {
        // Any Volley error, including the ParseError used for redelivered intents, ends the run
        // the same way a completed sync does.
        isSyncing = false;
        notificationShown = false;
        cancelNotification();
        stopSelf();
    }

    @Subscribe
    public void onConnectFinish(String statusMsg) {
        // Only syncAll clears isSyncing and the notification. Login and any other message just
        // stop the service, except a login while sync on launch is enabled.
        if (statusMsg.equals("syncAll")) {
            isSyncing = false;
            notificationShown = false;
            cancelNotification();
            stopSelf();
        } else if (statusMsg.equals("login")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean resync = prefs.getBoolean(getString(R.string.prefs_sync_on_launch), false);
            if (!resync) {
                stopSelf();
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread must be started before getLooper, which blocks until its looper exists.
        // Registering for events last means the handlers only ever see a running thread.
        syncThread = new SyncThread(this);
        syncThread.start();
        // waits until the thread's looper is ready
        syncThread.getLooper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isSyncing = false;
        notificationShown = false;
        syncThread.quit();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A redelivered or retried start is treated as a failed sync: onConnectError resets the
        // flags and stops the service rather than replaying the request.
        if (flags == START_FLAG_REDELIVERY || flags == START_FLAG_RETRY) {
            onConnectError(new ParseError());
            return START_REDELIVER_INTENT;
        }
        if (!isNetworkAvailable()) {
            // By default EventBus also delivers this event to VolleyError subscribers such as
            // onConnectError, which stops the service.
            EventBus.getDefault().post(new NoConnectionError());
            return START_REDELIVER_INTENT;
        }

        // Type 1 starts a sync, and types 2 and 3 are ignored. Anything else, including a missing
        // extra read as -1, is treated as a login.
        int syncType = intent.getIntExtra("syncType", -1);
        if (syncType == 1) {
            if (!isSyncing) {
                isSyncing = true;
                startSync(intent.getBooleanExtra("autoSync", false));
            }
        } else if (syncType == 2 || syncType == 3) {
            // do nothing
        } else {
            handleLogin(intent);
        }
        return START_REDELIVER_INTENT;
    }
}
