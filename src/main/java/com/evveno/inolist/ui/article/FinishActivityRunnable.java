/*
 * Finishes the activity of the list fragment owned by the MarkAllReadClickListener that posted
 * this, once its delay ends.
 */
package com.evveno.inolist.ui.article;

class FinishActivityRunnable implements Runnable{

    final MarkAllReadClickListener owner;

    public FinishActivityRunnable(MarkAllReadClickListener owner) {
        this.owner = owner;
    }

    @Override public void run() {
        //noinspection ConstantConditions
        owner.fragment.getActivity().finish();
    }
}
