/*
 * Single-screen settings activity that shows PreferencesFragment under a toolbar whose Up arrow
 * just finishes.
 */
package com.evveno.inolist.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evveno.inolist.R;
import com.evveno.inolist.ui.article.PreferencesFragment;

public class SingleSettingsActivity extends AppCompatActivity {

    public static Intent newIntent(Context context){
        return new Intent(context, SingleSettingsActivity.class);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen opened settings, rather than to a fixed parent.
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //add fragment
        if (getFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            PreferencesFragment fragment = PreferencesFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

}
