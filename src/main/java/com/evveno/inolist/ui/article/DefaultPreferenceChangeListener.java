/*
 * Attached to preferences as their change listener, it keeps each preference's summary in step
 * with the value about to be saved.
 */
package com.evveno.inolist.ui.article;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows the new value as the summary and lets it be saved. A ListPreference shows the entry that
 * belongs to the value, or no summary when the value is not one of its values.
 */
class DefaultPreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String stringValue = value.toString();
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // With entries Small and Large for values 0 and 1, a new value of 1 finds index 1 and
            // shows Large; a value of 5 finds -1.
            int index = listPreference.findIndexOfValue(stringValue);
            preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
        } else {
            preference.setSummary(stringValue);
        }
        return true;
    }
}
