/*
 * Builds the settings screen from an XML resource and connects each preference to its own listener
 * class. onCreate loads the resource first, because every setup method looks preferences up by key
 * and casts them. The sync interval and image cache setups set the enabled state of dependent
 * preferences from the stored values, and their listeners keep that state in step on later
 * changes. The account row shows the stored account name from the database or a logged-out
 * summary.
 */
package com.evveno.inolist.ui.article;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.evveno.inolist.R;
import com.evveno.inolist.db.SyncDatabase;

public class PreferencesFragment extends PreferenceFragment {

    public static PreferencesFragment newInstance() {
        // The bundle is left empty; no arguments are read back.
        Bundle args = new Bundle();

        PreferencesFragment fragment = new PreferencesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so one instance is shared by every fragment of this class.
     */
    private static Preference.OnPreferenceChangeListener defaultChangeListener = new DefaultPreferenceChangeListener();

    private void setupAccountLogin(SharedPreferences sharedPreferences,
                                   SyncDatabase database) {
        // When the login flag is true, getAccount() must return an account, because getAccount() is
        // called on it.
        Preference accountLogin = findPreference(getString(R.string.prefs_account_login));
        // The default false means a missing flag counts as logged out.
        if (sharedPreferences.getBoolean(getString(R.string.prefs_account_login),
                false)) {
            accountLogin.setSummary(getString(R.string.pref_summary_account_login,
                    database.getAccount().getAccount()));
        } else {
            accountLogin.setSummary(R.string.pref_summary_account_login_reverse);
        }
        // Tapping this row always stores the flag as false and goes to the login screen, whether
        // or not an account is logged in.
        accountLogin.setOnPreferenceClickListener(new LoginClickListener(this));
    }

    private void setupUnreadDaysPreference() {
        ListPreference unreadDays =
                (ListPreference) findPreference(getString(R.string.prefs_days_to_sync_unread_articles));
        // The listener stores a cutoff timestamp derived from the chosen days, not the days value
        // itself.
        unreadDays.setOnPreferenceChangeListener(new UnreadDaysChangeListener(this));
    }

    private void setupStarredDaysPreference() {
        ListPreference starredDays =
                (ListPreference) findPreference(getString(R.string.prefs_days_to_sync_starred_articles));
        starredDays.setOnPreferenceChangeListener(new StarredDaysChangeListener(this));
    }

    private void setupSyncIntervalPreference() {
        ListPreference syncInterval =
                (ListPreference) findPreference(getString(R.string.prefs_sync_interval));
        SwitchPreference autoSyncOnWifiOnly =
                (SwitchPreference) findPreference(getString(R.string.prefs_auto_sync_on_wifi_only));

        // Index 0 of the interval list disables the Wi-Fi-only switch. The state is set here from
        // the stored value because the listener runs only on later changes.
        if (syncInterval.findIndexOfValue(syncInterval.getValue()) == 0) {
            autoSyncOnWifiOnly.setEnabled(false);
        } else {
            autoSyncOnWifiOnly.setEnabled(true);
        }
        syncInterval.setOnPreferenceChangeListener(
                new SyncIntervalChangeListener(this, autoSyncOnWifiOnly));
    }

    private void setupImageCachePreference() {
        // Image cache
        ListPreference loadAndCacheImages =
                (ListPreference) findPreference(getString(R.string.prefs_load_and_cache_images_when_reading));
        ListPreference imageCacheSizeLimit =
                (ListPreference) findPreference(getString(R.string.prefs_image_cache_size_limit));

        // Same rule as ImageCacheChangeListener, applied here to the value already stored when the
        // screen opens.
        if (loadAndCacheImages.findIndexOfValue(loadAndCacheImages.getValue()) == 0) {
            imageCacheSizeLimit.setEnabled(false);
            imageCacheSizeLimit.setSummary(R.string.pref_summary_image_cache_not_allowed);
        } else {
            imageCacheSizeLimit.setEnabled(true);
            // getEntry gives the label of the stored size choice.
            imageCacheSizeLimit.setSummary(imageCacheSizeLimit.getEntry());
        }

        loadAndCacheImages.setOnPreferenceChangeListener(
                new ImageCacheChangeListener(this, imageCacheSizeLimit));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the setup calls, since findPreference finds only preferences already
        // loaded.
        addPreferencesFromResource(R.xml.preferences);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Only the account setup uses the database.
        SyncDatabase database = SyncDatabase.getInstance(getActivity());

        // Unread
        setupUnreadDaysPreference();

        // Starred
        setupStarredDaysPreference();

        // Sync interval
        setupSyncIntervalPreference();

        // Image cache
        setupImageCachePreference();

        // Account
        setupAccountLogin(sharedPreferences, database);
    }

}
