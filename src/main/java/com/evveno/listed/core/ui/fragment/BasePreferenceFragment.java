/*
 * Loads the subclass's preference xml once in onCreate and opts into the options menu.
 */
package com.evveno.listed.core.ui.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Shows the preferences xml that the subclass names, with an options menu so that Home reaches
 * onOptionsItemSelected.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {

    /**
     * An xml resource id, read once per onCreate.
     */
    protected abstract int getPreferencesResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesResId());
        setHasOptionsMenu(true);
    }
}
