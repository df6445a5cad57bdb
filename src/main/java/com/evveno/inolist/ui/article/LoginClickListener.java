/*
 * When the account preference is tapped, stores the login flag as false and opens the login screen
 * as a new task that replaces the current one.
 */
package com.evveno.inolist.ui.article;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.evveno.inolist.R;
import com.evveno.inolist.ui.activity.LoginActivity;

class LoginClickListener implements Preference.OnPreferenceClickListener {

    final PreferencesFragment fragment;

    LoginClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the login activity already sees false.
        PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                .putBoolean(fragment.getActivity()
                        .getString(R.string.prefs_account_login), false)
                .apply();
        // Clear the task and bring the user back to the login screen.
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
