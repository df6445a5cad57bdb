/*
 * Opens the single settings screen from the login fragment, using the intent built by
 * SingleSettingsActivity.newIntent.
 */
package com.evveno.inolist.ui.article;

import android.content.Intent;
import android.view.View;

import com.evveno.inolist.ui.activity.SingleSettingsActivity;

class SettingsClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    SettingsClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent preferenceIntent = SingleSettingsActivity.newIntent(fragment.getActivity());
        fragment.startActivity(preferenceIntent);
    }
}
