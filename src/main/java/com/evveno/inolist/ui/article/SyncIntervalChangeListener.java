/*
 * Reacts to a new sync interval. Index 0 disables the Wi-Fi-only switch; any other index enables
 * it, stores the new value and calls scheduleAutoSync with true. In both branches, when
 * isSyncScheduled reports a schedule, scheduleAutoSync is first called with false.
 */
package com.evveno.inolist.ui.article;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.evveno.inolist.service.SyncService;

class SyncIntervalChangeListener implements Preference.OnPreferenceChangeListener {

    final PreferencesFragment fragment;
    final SwitchPreference wifiOnlyPreference;

    SyncIntervalChangeListener(PreferencesFragment fragment,
                               SwitchPreference wifiOnlyPreference) {
        this.fragment = fragment;
        this.wifiOnlyPreference = wifiOnlyPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The index is taken from the new value, since the stored one is still the old value here.
        if (((ListPreference)preference).findIndexOfValue(newValue.toString()) == 0) {
            wifiOnlyPreference.setEnabled(false);
            if (SyncService.isSyncScheduled(fragment.getActivity())) {
                SyncService.scheduleAutoSync(fragment.getActivity(), false);
            }
        } else {
            wifiOnlyPreference.setEnabled(true);
            // Called with false before the call with true below, whenever a schedule already
            // exists.
            if (SyncService.isSyncScheduled(fragment.getActivity())) {
                SyncService.scheduleAutoSync(fragment.getActivity(), false);
            }
            // scheduleAutoSync reads the stored interval, which is saved only after this listener.
            ((ListPreference) preference).setValue(newValue.toString());
            SyncService.scheduleAutoSync(fragment.getActivity(), true);
        }
        // Returning true lets the preference save the value through its normal path as well.
        return true;
    }
}
