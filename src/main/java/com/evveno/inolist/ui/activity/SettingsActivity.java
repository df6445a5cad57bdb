/*
 * Multi-pane settings screen built from a header XML, where each header opens one preference
 * fragment. isValidFragment limits the fragments a header may open to the plain PreferenceFragment
 * and the two nested classes, so a new screen needs both a header and an entry there. Two panes
 * are used only on extra-large screens.
 */
package com.evveno.inolist.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.support.v7.app.ActionBar;

import com.evveno.inolist.R;
import com.evveno.listed.core.ui.activity.BasePreferenceActivity;
import com.evveno.listed.core.ui.fragment.BasePreferenceFragment;

import java.util.List;

public class SettingsActivity extends BasePreferenceActivity {

    /**
     * Masks the size bits out of screenLayout. Only XLARGE passes the comparison, so normal and
     * large screens get a single pane.
     */
    private static boolean isLargeScreen(Context context) {
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Compares exact class names; any other fragment name coming from a header is refused.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || DataSyncPreferenceFragment.class.getName().equals(fragmentName)
                || CachePreferenceFragment.class.getName().equals(fragmentName);
    }

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }

    @Override
    public boolean onIsMultiPane() {
        return isLargeScreen(this);
    }

    /**
     * Must stay listed in isValidFragment. Home starts a new SettingsActivity instead of going back.
     */
    public static class DataSyncPreferenceFragment extends BasePreferenceFragment {
        @Override
        protected int getPreferencesResId() {
            // XML resource from which the base fragment loads the sync preferences.
            return R.xml.pref_rss_sync;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int itemId = item.getItemId();
            boolean handled;
            // The Up arrow opens a fresh SettingsActivity on top instead of finishing; every other
            // item goes to the base fragment.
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

    /**
     * Its class name must stay listed in isValidFragment for the pref_cache screen to open.
     */
    public static class CachePreferenceFragment extends BasePreferenceFragment {
        @Override
        protected int getPreferencesResId() {
            // XML resource from which the base fragment loads the cache preferences.
            return R.xml.pref_cache;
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
}
