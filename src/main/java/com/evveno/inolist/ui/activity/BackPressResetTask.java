/*
 * A Runnable holding a SubsListActivity; posting it with a delay gives the back button a time
 * window for its second press.
 */
package com.evveno.inolist.ui.activity;

class BackPressResetTask implements Runnable {

    final SubsListActivity activity;

    BackPressResetTask(SubsListActivity target) {
        activity = target;
    }

    @Override
    public void run() {
        // Disarms the two-step back exit once the delay set in onBackPressed has passed.
        activity.backPressArmed = false;
    }
}
