/*
 * Lets preference screens share the AppCompat toolbar. Each lifecycle step, content view and title
 * change is forwarded to one AppCompatDelegate, built on first use, which owns the action bar that
 * getSupportActionBar returns.
 */
package com.evveno.listed.core.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;

/**
 * A PreferenceActivity that routes its creation and content through an AppCompatDelegate, so it
 * gets a support action bar like the AppCompatActivity screens.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed and the delegate created before super.onCreate
        // inflates any view.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The delegate inflates the layout, so its views sit in the AppCompat decor that holds the
        // support action bar.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            // Built on first use with no callback; the same delegate then serves every later call.
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
