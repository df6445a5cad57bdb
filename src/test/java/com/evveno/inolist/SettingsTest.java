/*
 * Opens the settings screens under Robolectric and sets list preferences through choose, as their
 * dialogs do. It then checks what the change listeners store and schedule: the sync start
 * timestamps in AppPreferences, the repeating alarm and SyncService's schedule flag, and the
 * enabled state and summaries of dependent rows. Other tests sign in through Host and tap the
 * account row to sign out, and move between the header list and its fragments.
 */
package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.evveno.inolist.service.SyncService;
import com.evveno.inolist.ui.activity.LoginActivity;
import com.evveno.inolist.ui.activity.SettingsActivity;
import com.evveno.inolist.ui.activity.SingleSettingsActivity;
import com.evveno.listed.core.cache.AppPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final Host.WithService host = new Host.WithService(false);

    /**
     * The activity hosts its PreferenceFragment in fragment_container; a platform fragment, so it
     * comes from getFragmentManager.
     */
    private static PreferenceFragment openSettings() {
        SingleSettingsActivity activity = Robolectric.buildActivity(SingleSettingsActivity.class).setup().get();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static Preference pref(PreferenceFragment fragment, int key) {
        return fragment.findPreference(fragment.getString(key));
    }

    /** Chooses a list entry as the list dialog does: the change listener first, then the value is saved. */
    private static void choose(Preference preference, String value) {
        // A listener that returns false rejects the value, which is then never saved.
        if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
            ((ListPreference) preference).setValue(value);
        }
    }

    private static long stored(int key) {
        // -1 means the key was never written.
        return AppPreferences.INSTANCE.getPreferences().getLong(Host.app().getString(key), -1);
    }

    @Test
    public void daysToSyncStoreTheStartOfTheNextSync() {
        PreferenceFragment fragment = openSettings();
        long before = System.currentTimeMillis();

        choose(pref(fragment, R.string.prefs_days_to_sync_unread_articles), "7");
        choose(pref(fragment, R.string.prefs_days_to_sync_starred_articles), "30");
        // Dividing by 1000 turns the stored microseconds into milliseconds; for 7 days the value
        // must be within 5 s of now minus 604,800,000 ms, for 30 days of now minus 2,592,000,000
        // ms.
        long unread = stored(R.string.prefs_newest_unread_timestamp) / 1000;
        long starred = stored(R.string.prefs_newest_starred_timestamp) / 1000;
        assertTrue(Math.abs(before - 7 * 86400000L - unread) < 5000);
        assertTrue(Math.abs(before - 30 * 86400000L - starred) < 5000);

        choose(pref(fragment, R.string.prefs_days_to_sync_unread_articles), "-1");
        choose(pref(fragment, R.string.prefs_days_to_sync_starred_articles), "-1");
        assertEquals(0, stored(R.string.prefs_newest_unread_timestamp));
        assertEquals(0, stored(R.string.prefs_newest_starred_timestamp));
    }

    @Test
    public void syncIntervalSchedulesTheAlarmAndOffCancelsIt() {
        PreferenceFragment fragment = openSettings();
        Preference interval = pref(fragment, R.string.prefs_sync_interval);
        Preference wifiOnly = pref(fragment, R.string.prefs_auto_sync_on_wifi_only);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(AlarmManager.class));

        // Choosing twice leaves one alarm, so a new interval replaces the old one; 180 minutes is
        // 10,800,000 ms.
        choose(interval, "15");
        choose(interval, "180");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(180 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(SyncService.isSyncScheduled(Host.app()));
        assertTrue(wifiOnly.isEnabled());

        // Wifi-only is enabled only while an interval is set.
        choose(interval, "0");
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(SyncService.isSyncScheduled(Host.app()));
        assertFalse(wifiOnly.isEnabled());
    }

    @Test
    public void neverLoadingImagesDisablesTheCacheSizeAndSaysWhy() {
        PreferenceFragment fragment = openSettings();
        Preference cacheSize = pref(fragment, R.string.prefs_image_cache_size_limit);
        String why = fragment.getString(R.string.pref_summary_image_cache_not_allowed);
        // "Never" is the default
        assertFalse(cacheSize.isEnabled());
        assertEquals(why, cacheSize.getSummary().toString());

        // Value "2" enables the size row and shows its value as the summary; "0" restores the
        // disabled state and the reason.
        choose(pref(fragment, R.string.prefs_load_and_cache_images_when_reading), "2");
        assertTrue(cacheSize.isEnabled());
        assertEquals("200 MB", cacheSize.getSummary().toString());

        choose(pref(fragment, R.string.prefs_load_and_cache_images_when_reading), "0");
        assertFalse(cacheSize.isEnabled());
        assertEquals(why, cacheSize.getSummary().toString());
    }

    @Test
    public void accountRowShowsTheAccountAndATapSignsOut() throws Exception {
        // Signs in first so the account row has an account to show.
        Host.signInAndSync();
        PreferenceFragment fragment = openSettings();
        Preference account = pref(fragment, R.string.prefs_account_login);
        assertEquals("Signed in as demo@example.com. Tap to sign out.", account.getSummary().toString());

        // the account row is the first row under its category
        fragment.getListView().performItemClick(null, 1, 0);

        assertFalse(PreferenceManager.getDefaultSharedPreferences(Host.app())
                .getBoolean(fragment.getString(R.string.prefs_account_login), true));
        // Sign-out clears the login flag and starts LoginActivity with new-task and clear-task so
        // earlier screens are dropped; the mask ignores any other flags.
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void headersOpenTheSyncAndCacheScreensAndHomeReturnsToThem() {
        int[] keys = {R.string.prefs_sync_interval, R.string.prefs_image_cache_size_limit};
        // A fresh SettingsActivity for each header, so the second pass starts from the header
        // list.
        for (int header = 0; header < 2; header++) {
            SettingsActivity headers = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            assertNotNull(headers.getSupportActionBar());
            assertEquals(2, headers.getListAdapter().getCount());
            // Index 0 is the sync header and 1 the cache header, matching keys; the idle commits
            // the fragment the click adds.
            headers.getListView().performItemClick(null, header, 0);
            shadowOf(Looper.getMainLooper()).idle();

            PreferenceFragment fragment = (PreferenceFragment) headers.getFragmentManager().getFragments().get(0);
            assertNotNull(fragment.findPreference(headers.getString(keys[header])));

            // The header list is hidden while a header's fragment is shown.
            assertFalse(headers.getListView().isShown());

            // the platform's Home goes back to the headers; the fragment's own Home opens them anew
            shadowOf(headers).clickMenuItem(android.R.id.home);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(headers.getListView().isShown());
            assertTrue(fragment.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent back = shadowOf(headers).getNextStartedActivity();
            assertEquals(SettingsActivity.class.getName(), back.getComponent().getClassName());
        }
    }
}
