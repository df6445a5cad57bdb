/*
 * Shows folders and their subscriptions for the scope given at creation. Each refresh builds a new
 * adapter off the main thread with SubsListFunction and sets it on the main thread with
 * SubsListConsumer. Refreshes run on every resume and when a connection tagged "syncAll" finishes.
 * The selection lives in this fragment, not in the adapter, so it carries across refreshes:
 * SubsSelectionListener writes it and SubsListFunction reads it.
 */
package com.evveno.inolist.ui.article;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveno.inolist.R;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.cache.Logger;
import com.evveno.listed.core.ui.fragment.BaseFragment;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class SubsListFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreate and passed to each load as the scope.
     */
    private int type;
    SyncDatabase dataManager;
    RecyclerView recyclerView;
    /**
     * -1 means no item is selected.
     */
    int selectedPosition = -1;
    /**
     * The selection is tracked by id, so it survives a list refresh. SubsListFunction uses it to
     * re-select the matching folder.
     */
    StringBuilder selectedId = new StringBuilder();

    /**
     * Each call starts a new stream, so overlapping refreshes each set an adapter and the last one
     * to finish stays.
     */
    private void refreshList() {
        Logger.log("com.evveno.listed.SubsListFragment", "refreshList runs");
        Observable.just(type)
                .map(new SubsListFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubsListConsumer(this));
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.subs_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Kept in the arguments so the system can recreate the fragment with the same type.
     */
    public static SubsListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);

        SubsListFragment fragment = new SubsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_subs_list_rec, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = SyncDatabase.getInstance(getActivity());
        // onCreate runs before onCreateView and onResume, so dataManager and type are set before
        // the first refresh.
        type = getArguments().getInt("type");
    }

    @Override
    public void onConnectFinish(String tagName) {
        // Any other tag leaves the list as it is.
        if (tagName.equals("syncAll")) {
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

}
