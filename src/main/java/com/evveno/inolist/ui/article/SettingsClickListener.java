package com.evveno.inolist.ui.article;

import android.content.Intent;
import android.view.View;

import com.evveno.inolist.ui.activity.SingleSettingsActivity;

class SettingsClickListener implements View.OnClickListener {

    final LoginFragment dialog;

    SettingsClickListener(LoginFragment dialog) {
        this.dialog = dialog;
    }

    /**
     * Builds the SingleSettingsActivity intent on each click and starts it through the fragment.
     */
    @Override
    public void onClick(View v) {
        Intent preferenceIntent = SingleSettingsActivity.newIntent(dialog.getActivity());
        dialog.startActivity(preferenceIntent);
    }
}
