package com.evveno.inolist.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.evveno.inolist.R;
import com.evveno.listed.core.ui.activity.BasePreferenceActivity;

import java.util.List;

public class SettingsActivity extends BasePreferenceActivity {

    private static boolean isLargeScreen(Context context) {
        // After masking, only XLARGE and larger sizes count. A LARGE screen gets the single-pane
        // layout.
        return ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    private void setupActionBar() {
        // Null when the theme supplies no action bar, so the call is guarded.
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Only these fragment class names may be opened from the headers. Any new preference fragment
     * must be added here or it is rejected.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
                || SettingsActivity$DataSyncPreferenceFragment.class.getName().equals(fragmentName)
                || SettingsActivity$CachePreferenceFragment.class.getName().equals(fragmentName);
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
}
