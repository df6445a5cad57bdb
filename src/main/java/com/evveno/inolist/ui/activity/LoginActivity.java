/*
 * Hosts the login fragment in the base single-fragment activity and hides the action bar, so the
 * login screen shows no app bar.
 */
package com.evveno.inolist.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evveno.inolist.ui.article.LoginFragment;
import com.evveno.listed.core.ui.activity.BaseActivity;

public class LoginActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return LoginFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme provides no action bar, so the hide call
        // is guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
