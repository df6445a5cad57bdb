package com.evveno.inolist.ui.article;

import com.evveno.inolist.adapter.SubsAdapter;
import com.evveno.listed.core.db.Folder;

import java.util.List;

class SubsListFunction implements rx.functions.Func1<Integer, SubsAdapter> {
    final SubsListFragment owner;

    SubsListFunction(SubsListFragment owner) {
        this.owner = owner;
    }

    /**
     * Each folder costs one subscription query.
     */
    @Override
    public SubsAdapter call(Integer i) {
        List<Folder> folders = owner.dataManager.listFolders(i);
        String name = owner.selectedName.toString();
        for (Folder f : folders) {
            f.setSubscriptions(owner.dataManager
                    .listSubscriptions(f.getId(), i));
            // Matching is by id, so every folder with that id is marked selected.
            if (name.equals(f.getId())) {
                f.setSelected(true);
            }
        }
        SubsAdapter subsAdapter = new SubsAdapter(owner.getActivity(),
                folders, i);
        subsAdapter.setSelectionListener(new SubsSelectionListener(owner, subsAdapter));
        return subsAdapter;
    }
}
