/*
 * A single enum constant gives one shared access point to the preferences file named by
 * PREFS_NAME. Keys come from string resources through the application context, so every method
 * needs ListedApplication to have been created first. Writes go through apply, which updates the
 * in-memory values at once and writes the file in the background.
 */
package com.evveno.listed.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.evveno.listed.core.ListedApplication;
import com.evveno.listed.core.R;

/**
 * The app's own preferences file, kept apart from the default preferences that the settings
 * screens write.
 */
public enum AppPreferences {
    INSTANCE;

    private static final String PREFS_NAME = "app_preferences";

    public SharedPreferences getPreferences() {
        return ListedApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void initialize() {
        // Marks the file as set up; clear removes this flag along with everything else.
        getPreferences().edit()
                .putBoolean(getKey(R.string.prefs_initialized), true)
                .apply();
    }

    /**
     * Empties the file, as when a different account signs in.
     */
    public void clear() {
        getPreferences().edit().clear().apply();
    }

    /**
     * The temp timestamps that the stream listener stored during this sync become the start of
     * the next sync. A temp key that was not written in this sync leaves its timestamp unchanged.
     */
    public void onSyncFinished() {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        copyLong(prefs, editor, getKey(R.string.prefs_unread_timestamp_temp),
                getKey(R.string.prefs_newest_unread_timestamp));
        copyLong(prefs, editor, getKey(R.string.prefs_starred_timestamp_temp),
                getKey(R.string.prefs_newest_starred_timestamp));
        editor.apply();
    }

    private static void copyLong(SharedPreferences prefs, SharedPreferences.Editor editor,
                                 String fromKey, String toKey) {
        // Without this check, a missing temp key would be read as 0 and overwrite a good
        // timestamp. With a temp value of 5000 stored, the newest key becomes 5000.
        if (prefs.contains(fromKey)) {
            editor.putLong(toKey, prefs.getLong(fromKey, 0));
        }
    }

    private static String getKey(int resId) {
        return ListedApplication.getAppContext().getString(resId);
    }
}
