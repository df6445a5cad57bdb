package com.evveno.inolist.ui.article;

import com.evveno.inolist.adapter.SubsAdapter;
import com.evveno.listed.core.db.Folder2;

import java.util.List;

class SubsListFunction implements a.c.c<Integer, SubsAdapter> {
    final SubsListFragment owner;

    SubsListFunction(SubsListFragment owner) {
        this.owner = owner;
    }

    /**
     * Each folder costs one unread-count query.
     */
    @Override
    public SubsAdapter a(Integer i) {
        List<Folder2> folders = owner.dataManager.getFolders(i);
        String name = owner.selectedName.toString();
        for (Folder2 f : folders) {
            f.setUnreadCount(owner.dataManager
                    .getUnreadCount(f.getName(), i));
            // Matching is by name, so every folder with that name is marked selected.
            if (name.equals(f.getName())) {
                f.setSelected(true);
            }
        }
        SubsAdapter subsAdapter = new SubsAdapter(owner.i(),
                folders, i);
        subsAdapter.setSelectionListener(new SubsSelectionListener(owner, subsAdapter));
        return subsAdapter;
    }
}
