/*
 * Turns the chosen number of days for starred sync into a cutoff timestamp and stores it in the
 * shared app preferences.
 */
package com.evveno.inolist.ui.article;

import android.preference.ListPreference;
import android.preference.Preference;

import com.evveno.inolist.R;
import com.evveno.listed.core.cache.AppPreferences;

class StarredDaysChangeListener implements Preference.OnPreferenceChangeListener {

    final PreferencesFragment fragment;

    StarredDaysChangeListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        long timeStamp;
        // The entry at index 3 stores 0 instead of a computed cutoff, and its value is not parsed.
        if (((ListPreference)preference).findIndexOfValue(value.toString()) == 3) {
            timeStamp = 0;
        } else {
            // The value is a day count. For "30": 30*24*3600*1000 = 2,592,000,000 ms is subtracted
            // from now and the result is multiplied by 1000, giving microseconds. The math is in
            // long because parseLong returns long.
            timeStamp = (System.currentTimeMillis() - Long.parseLong(value.toString())*24*3600*1000) * 1000;
        }
        AppPreferences.INSTANCE.getPreferences().edit()
                .putLong(fragment.getString(R.string.prefs_newest_starred_timestamp),
                        timeStamp)
                .apply();
        return true;
    }
}
