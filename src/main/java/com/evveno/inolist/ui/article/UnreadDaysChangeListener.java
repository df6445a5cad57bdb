/*
 * Turns the chosen number of days for unread sync into a cutoff timestamp and stores it in the
 * shared app preferences.
 */
package com.evveno.inolist.ui.article;

import android.preference.ListPreference;
import android.preference.Preference;

import com.evveno.inolist.R;
import com.evveno.listed.core.cache.AppPreferences;

class UnreadDaysChangeListener implements Preference.OnPreferenceChangeListener {

    final PreferencesFragment fragment;

    UnreadDaysChangeListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        long timeStamp;
        // Here the entry at index 5 stores 0 instead of a computed cutoff.
        if (((ListPreference)preference).findIndexOfValue(value.toString()) == 5) {
            timeStamp = 0;
        } else {
            // For "7": 7*24*3600*1000 = 604,800,000 ms is subtracted from now, and the result is
            // multiplied by 1000, giving microseconds.
            timeStamp = (System.currentTimeMillis() - Long.parseLong(value.toString())*24*3600*1000) * 1000;
        }
        AppPreferences.INSTANCE.getPreferences().edit()
                .putLong(fragment.getString(R.string.prefs_newest_unread_timestamp),
                        timeStamp)
                .apply();
        return true;
    }
}
