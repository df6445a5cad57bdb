/*
 * Base for screens that show one fragment below a toolbar. onCreate inflates the container layout
 * and makes its toolbar the support action bar with the up arrow on. It then asks the subclass for
 * a fragment only when no fragment is attached yet.
 */
package com.evveno.listed.core.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evveno.listed.core.R;

/**
 * Shows the fragment from createFragment under a toolbar that serves as the action bar. The
 * fragment is added only when the container is empty, so a recreated activity keeps the one that
 * the fragment manager restored.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called only when the container holds no fragment, so once per fresh start and not after a
     * restore.
     */
    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container, createFragment())
                    .commit();
        }
    }
}
