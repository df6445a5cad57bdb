/*
 * Main screen with three tabs of subscription lists and a sync control. A sync starts from the
 * floating button or, when the sync-on-launch preference is set, during menu creation. Both paths
 * first show a spinning icon in the menu and hide the button, then send a sync intent to
 * SyncService. The activity is registered on the EventBus from onCreate to onDestroy. A
 * VolleyError ends the progress display and sets the problem icon, and a "syncAll" string event
 * ends it normally.
 */
package com.evveno.inolist.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evveno.inolist.R;
import com.evveno.inolist.service.SyncService;
import com.evveno.inolist.ui.article.AboutDialogFragment;
import com.evveno.inolist.ui.article.SubsListFragment;
import com.evveno.listed.core.cache.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class SubsListActivity extends AppCompatActivity {
    /**
     * Progress slot in the menu. It exists only after onCreateOptionsMenu, so the sync display
     * methods rely on the menu having been built.
     */
    private MenuItem syncMenuItem;
    private FloatingActionButton fab;
    /**
     * Set by the first back press and cleared 3000 ms later by BackPressResetTask. A second press
     * inside that window finishes the activity.
     */
    boolean backPressArmed = false;

    /**
     * Tab order fixes the indices: 0 is unread, 1 starred and 2 read, and each index is passed to
     * its own fragment.
     */
    private void setupPager(ViewPager viewPager) {
        SubsTabAdapter subsTabAdapter = new SubsTabAdapter(getSupportFragmentManager());
        subsTabAdapter.addFragment(SubsListFragment.newInstance(0), "UNREAD");
        subsTabAdapter.addFragment(SubsListFragment.newInstance(1), "STARRED");
        subsTabAdapter.addFragment(SubsListFragment.newInstance(2), "READ");
        viewPager.setAdapter(subsTabAdapter);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SubsListActivity.class);
    }

    /**
     * Hands the request to SyncService. The EventBus handlers below react to the events that
     * follow.
     */
    final void startSync() {
        startService(SyncService.createSyncIntent(this, 1, false));
    }

    final void showSyncProgress() {
        Logger.log("com.example.listed.subslistactivity", "sync animation starts");
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_rotate);
        // Inflated with no parent because it becomes the menu item's action view. It keeps
        // rotating until hideSyncProgress clears it.
        ImageView refreshIcon = (ImageView) getLayoutInflater().inflate(R.layout.refresh_action_view, null);
        refreshIcon.startAnimation(rotateAnimation);
        syncMenuItem.setActionView(refreshIcon);
        syncMenuItem.setVisible(true);

        // Replaces a possible earlier error icon, so the button shows the normal sync icon when it
        // reappears.
        fab.setImageResource(R.drawable.ic_sync_black_24dp);
        fab.hide();
    }

    private void hideSyncProgress() {
        // The animation and action view are removed only when a spinning view exists. Hiding the
        // item and showing the button happen in every case.
        if (syncMenuItem.getActionView() != null && syncMenuItem.getActionView().getAnimation() != null) {
            syncMenuItem.getActionView().clearAnimation();
            syncMenuItem.setActionView(null);
        }
        syncMenuItem.setVisible(false);

        fab.show();
    }

    @Override
    public void onBackPressed() {
        if (backPressArmed) {
            finish();
        } else {
            Toast.makeText(this, R.string.toast_exit_app, Toast.LENGTH_SHORT).show();
            backPressArmed = true;
            // Example: a press at 0 ms shows the toast and arms the flag, and a press at 2000 ms
            // finishes. A press at 3500 ms finds the flag cleared and shows the toast again.
            new Handler().postDelayed(new BackPressResetTask(this), 3000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectError(VolleyError event) {
        hideSyncProgress();
        fab.setImageResource(R.drawable.ic_sync_problem_black_24dp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectFinish(String taskTag) {
        // Every String posted on the bus arrives here, but only the "syncAll" tag ends the
        // progress display.
        if (taskTag.equals("syncAll")) {
            hideSyncProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_list);
        Logger.log("SubsListActivity", "onCreate called");

        // Paired with the unregister in onDestroy, so events are received only while this instance
        // exists.
        EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //manage view pager and tabs
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (viewPager != null) {
            setupPager(viewPager);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        if (viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);

        if (savedInstanceState != null) {
            if (!savedInstanceState.getBoolean("restore")) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_subs_list, menu);
        syncMenuItem = menu.findItem(R.id.status_sync);
        syncMenuItem.setVisible(false);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Sync on launch runs here rather than in onCreate because showSyncProgress needs
        // syncMenuItem from this menu. fab was already found in onCreate, which runs first.
        if (preferences.getBoolean(getString(R.string.prefs_sync_on_launch), false)) {
            showSyncProgress();
            startSync();
        }
        fab.setOnClickListener(new SyncClickListener(this));
        return true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(SingleSettingsActivity.newIntent(this));
                handled = true;
                break;
            case R.id.about:
                AboutDialogFragment aboutDialogFragment = AboutDialogFragment.newInstance();
                aboutDialogFragment.show(getSupportFragmentManager(), "AboutDialog");
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks the bundle so onCreate can tell a recreation from a fresh start.
        outState.putBoolean("restore", true);
        super.onSaveInstanceState(outState);
    }
}
