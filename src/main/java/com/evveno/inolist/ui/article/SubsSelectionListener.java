package com.evveno.inolist.ui.article;

import com.evveno.inolist.adapter.SubsAdapter;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;

class SubsSelectionListener implements ExpandableRecyclerAdapter.ExpandCollapseListener {
    final SubsListFragment owner;
    private SubsAdapter adapter;
    public SubsSelectionListener(SubsListFragment owner, SubsAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    /**
     * Deselects the previous row only when a different row is chosen. Reselecting the same row
     * keeps it selected.
     */
    @Override
    public void onListItemExpanded(int position) {
        // Deselect the previously selected item
        if (owner.selectedPosition != -1) {
            if (owner.selectedPosition != position) {
                adapter.deselectItem(owner.selectedPosition);
            }
        }
        owner.selectedPosition = position;
        // Empties the shared builder in place before storing the new id.
        owner.selectedId.delete(0, owner.selectedId.length());
        owner.selectedId.append(adapter.getItems().get(position).getId());
    }

    @Override
    public void onListItemCollapsed(int position) {
        // Clears the id only if it is the current selection. selectedPosition is left as is.
        if (owner.selectedId.toString()
                .equals(adapter.getItems().get(position).getId())) {
            owner.selectedId.delete(0, owner.selectedId.length());
        }
    }
}
