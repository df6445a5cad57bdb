package com.evveno.inolist.ui.activity;

import android.content.Intent;
import android.view.MenuItem;

import com.evveno.inolist.R;
import com.evveno.listed.core.ui.fragment.BasePreferenceFragment;

/**
 * Must stay listed in SettingsActivity.isValidFragment. Home starts a new SettingsActivity instead
 * of going back.
 */
public class SettingsActivity$DataSyncPreferenceFragment extends BasePreferenceFragment {
    @Override
    protected int getPreferencesResId() {
        return R.xml.pref_rss_sync;
    }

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
