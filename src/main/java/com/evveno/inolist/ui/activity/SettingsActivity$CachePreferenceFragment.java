package com.evveno.inolist.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import com.evveno.inolist.R;
import com.evveno.listed.core.ui.fragment.BasePreferenceFragment;

/**
 * Its class name must stay listed in SettingsActivity.isValidFragment for the pref_cache screen to
 * open.
 */
public class SettingsActivity$CachePreferenceFragment extends BasePreferenceFragment {
    @Override
    protected int getPreferencesResId() {
        return R.xml.pref_cache;
    }

    /**
     * Home starts a fresh SettingsActivity to show the header list again. Every other item goes to
     * the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if (itemId == android.R.id.home)
        {
            startActivity(new Intent(getActivity(), SettingsActivity.class));
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
