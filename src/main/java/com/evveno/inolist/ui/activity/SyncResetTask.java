package com.evveno.inolist.ui.activity;

class SyncResetTask implements Runnable {

    final SubsListActivity activity;

    SyncResetTask(SubsListActivity target) {
        activity = target;
    }

    @Override
    public void run() {
        // Disarms the two-step back exit once the delay set in onBackPressed has passed.
        activity.backPressArmed = false;
    }
}
