/*
 * Click handler for the sync button that shows the activity's progress display and then starts the
 * sync, the same order used for sync on launch.
 */
package com.evveno.inolist.ui.activity;

import android.view.View;

class SyncClickListener implements View.OnClickListener {
    final SubsListActivity activity;

    SyncClickListener(SubsListActivity target) {
        activity = target;
    }

    @Override
    public void onClick(View view) {
        activity.showSyncProgress();
        activity.startSync();
    }
}
