/*
 * Builds a SubsAdapter for one scope on a background thread. It loads the folders, attaches each
 * folder's subscriptions, marks folders whose id matches the stored selection, and gives the
 * adapter a selection listener that writes back to the fragment.
 */
package com.evveno.inolist.ui.article;

import com.evveno.inolist.adapter.SubsAdapter;
import com.evveno.listed.core.db.Folder;

import java.util.List;

import rx.functions.Func1;

class SubsListFunction implements Func1<Integer, SubsAdapter> {
    final SubsListFragment owner;

    SubsListFunction(SubsListFragment owner) {
        this.owner = owner;
    }

    /**
     * Each folder costs one subscription query.
     */
    @Override
    public SubsAdapter call(Integer scope) {
        List<Folder> folders = owner.dataManager.listFolders(scope);
        // Read once into a String, so the whole loop compares against the same value.
        String selectedId = owner.selectedId.toString();
        for (Folder folder : folders) {
            folder.setSubscriptions(owner.dataManager
                    .listSubscriptions(folder.getId(), scope));
            // Matching is by id, so every folder with that id is marked selected.
            if (selectedId.equals(folder.getId())) {
                folder.setSelected(true);
            }
        }
        SubsAdapter subsAdapter = new SubsAdapter(owner.getActivity(),
                folders, scope);
        // The listener gets this adapter so it can deselect rows and read item ids from it.
        subsAdapter.setSelectionListener(new SubsSelectionListener(owner, subsAdapter));
        return subsAdapter;
    }
}
