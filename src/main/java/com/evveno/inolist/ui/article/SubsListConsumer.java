/*
 * Main-thread end of a subscription list load: sets the built adapter on the fragment's
 * RecyclerView and leaves the view unchanged when the adapter is null.
 */
package com.evveno.inolist.ui.article;

import com.evveno.inolist.adapter.SubsAdapter;

import rx.functions.Action1;

class SubsListConsumer implements Action1<SubsAdapter> {
    final SubsListFragment owner;

    SubsListConsumer(SubsListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(SubsAdapter adapter) {
        if (adapter != null) {
            owner.recyclerView.setAdapter(adapter);
        }
    }
}
