/*
 * Keeps the image cache size preference in step with the load-and-cache choice: the first entry
 * disables it and shows a fixed summary, and any other entry enables it and shows its current
 * entry.
 */
package com.evveno.inolist.ui.article;

import android.preference.ListPreference;
import android.preference.Preference;

import com.evveno.inolist.R;

class ImageCacheChangeListener implements Preference.OnPreferenceChangeListener {

    final PreferencesFragment fragment;
    final ListPreference imageCacheSizePreference;

    ImageCacheChangeListener(PreferencesFragment fragment,
                             ListPreference imageCacheSizePreference) {
        this.fragment = fragment;
        this.imageCacheSizePreference = imageCacheSizePreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The index is taken from the new value, because the stored value is updated only after
        // this listener returns true.
        if (((ListPreference)preference).findIndexOfValue(newValue.toString()) == 0) {
            imageCacheSizePreference.setEnabled(false);
            imageCacheSizePreference.setSummary(R.string.pref_summary_image_cache_not_allowed);
        } else {
            imageCacheSizePreference.setEnabled(true);
            // getEntry reads the size preference's own current choice, not the value just picked.
            imageCacheSizePreference.setSummary(imageCacheSizePreference.getEntry());
        }
        // Returning true lets the new value be saved.
        return true;
    }
}
