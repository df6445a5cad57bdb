package com.evveno.inolist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.evveno.inolist.R;
import com.evveno.inolist.service.SyncService;
import com.evveno.listed.core.cache.Logger;

public class StartupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("StartupReceiver", "kestrel Received broadcast intent: " + intent.getAction());
        String action = intent.getAction();

        // Reschedule auto sync after a reboot
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {

            // The interval is stored as a string, so a non-numeric value throws here. Unset
            // defaults to "60", as when scheduling; "0" means no rescheduling.
            int syncPref = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(context.getString(R.string.prefs_sync_interval), "60"));
            // Skips scheduling when a matching alarm intent still exists, so the repeating alarm
            // is not registered twice.
            if (syncPref != 0 && !SyncService.isSyncScheduled(context))
                SyncService.scheduleAutoSync(context, true);
        }

    }
}
