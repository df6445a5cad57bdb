package com.evveno.inolist.ui.article;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evveno.inolist.R;
import com.evveno.inolist.adapter.ArticleListAdapter;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.service.CategoryOperateService;
import com.evveno.inolist.ui.SwipeActionCallback;
import com.evveno.inolist.ui.activity.ArticleListActivity;
import com.evveno.inolist.ui.activity.SingleSettingsActivity;
import com.evveno.listed.core.db.Feed;
import com.evveno.listed.core.db.Folder;
import com.evveno.listed.core.ui.fragment.BaseFragment;
import com.evveno.listed.core.ui.widget.FinalOffsetDecoration;

/**
 * Lists the articles of one folder (categoryType 1) or one subscription (categoryType 2). Only type 0
 * marks articles read: it alone gets the mark-all-read button, the end offset, and the scroll and
 * leave handling.
 */
public class ArticleListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ArticleScrollListener markReadScrollListener;
    /**
     * Set once the user asks to mark everything read, so that onStop() does not start a second service
     * call. onResume() clears it again.
     */
    public boolean allRead = false;
    int categoryType;
    private Folder folder;
    private Feed subscription;
    String streamId;
    long unreadTimestamp;
    private int type;
    /**
     * Mirrors the preference. onResume() compares against it, so the scroll listener is attached or
     * removed only when the setting has changed.
     */
    boolean markReadOnScroll = false;

    LinearLayoutManager layoutManager;
    ArticleListAdapter adapter;

    //judge if item at the end of the list is completely visible
    boolean isAtBottom() {
        int start, end;
        start = layoutManager.findFirstVisibleItemPosition();
        end = layoutManager.findLastCompletelyVisibleItemPosition();
        // Used by onStop() and the button listener to decide whether the list was read through to the
        // end. Both conditions must hold.
        if (end == adapter.getItemCount() - 1 && start != 0) {
            return true;
        } else {
            return false;
        }
    }

    // Result intent carrying the position of the last viewed article
    public static Intent newIntent(Context context, int resultPosition) {
        Intent i = new Intent(context, ArticleListActivity.class);
        i.putExtra("resultPosition", resultPosition);

        return i;
    }

    /**
     * onCreate(Bundle) reads these back. Only the subscription is used when categoryType is 2, and only the
     * folder otherwise, so the unused one may be null.
     */
    public static ArticleListFragment newInstance(Folder folder,
            Feed subscription, int type, int categoryType,
            long unreadTimestamp) {
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        args.putParcelable("subscription", subscription);
        args.putInt("type", type);
        args.putInt("categoryId", categoryType);
        args.putLong("unreadTimestamp", unreadTimestamp);
        ArticleListFragment f = new ArticleListFragment();
        f.setArguments(args);
        return f;
    }

    private void loadStreamId(){
        // Any categoryType other than 1 or 2 leaves streamId null. That null is then passed to the
        // article query.
        if (categoryType == 1) {
            streamId = folder.getId();
        } else if (categoryType == 2) {
            streamId = subscription.getId();
        } else {
            streamId = null;
        }
    }

    private void setupFab(View v) {
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab);
        if (type != 0) {
            fab.hide();
        } else {
            fab.setOnClickListener(new MarkAllReadClickListener(this, fab));
        }
    }

    private void setupActionBar() {
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            // categoryType 2 needs subscription, and every other value needs folder, matching what
            // onCreate(Bundle) stored.
            ab.setTitle((categoryType == 2) ? subscription.getTitle() : folder.getTitle());
        }
    }

    private void setupRecyclerView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.article_list_recycler_view);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ArticleListAdapter(this,
                SyncDatabase.getInstance(getActivity()).listArticles(streamId,type,categoryType), type);
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(true);

        // Extra end spacing is added only in type 0, the mode that keeps the button.
        if (type == 0) {
            int offsetInDp = (int) getResources().getDimension(R.dimen.article_list_final_offset);
            FinalOffsetDecoration finalOffsetDecoration
                    = new FinalOffsetDecoration(offsetInDp);
            recyclerView.addItemDecoration(finalOffsetDecoration);
        }

        //recyclerView will keep listening the scrolling
        markReadScrollListener  = new ArticleScrollListener(getActivity(),adapter,layoutManager);
        // The listener is always created, so onResume() can attach it later if the preference is switched
        // on while this fragment exists.
        if (markReadOnScroll) {
            recyclerView.addOnScrollListener(markReadScrollListener);
        }

        new ItemTouchHelper(new SwipeActionCallback()).attachToRecyclerView(recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_article_list, container, false);

        // Make sure that we have our stream id
        loadStreamId();

        setupActionBar();
        setupFab(v);
        // Must run after loadStreamId(), because the article query takes streamId as a filter.
        setupRecyclerView(v);

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        adapter.notifyDataSetChanged();

        // Scroll to the article after the last viewed one
        int position = data.getIntExtra("resultPosition", 0);
        // Moves one past the returned position unless that is already the last index. For example,
        // if adapter.getItemCount() is 10, position 4 scrolls to 5 and position 9 stays at 9.
        recyclerView.scrollToPosition(position < (adapter.getItemCount() - 1) ?
                    (position + 1) : position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required to add items to the action bar
        setHasOptionsMenu(true);

        Bundle extras = getArguments();
        type = extras.getInt("type");
        categoryType = extras.getInt("categoryId");
        unreadTimestamp = extras.getLong("unreadTimestamp");
        // Only the argument that matches categoryType is read, so the other field stays null.
        if (categoryType == 2) {
            subscription = extras.getParcelable("subscription");
        } else {
            folder = extras.getParcelable("folder");
        }
        // Only set this when we want to mark items as read.
        if (type == 0) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            // Defaults to false when the preference was never set.
            markReadOnScroll = sharedPreferences.getBoolean(getString(R.string.prefs_mark_read_on_scroll),
                    false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_article_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                getActivity().finish();
                return true;
            }
            case R.id.settings:
                startActivity(SingleSettingsActivity.newIntent(getActivity()));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other types never mark articles read, so preference changes are ignored for them.
        if (type != 0) {
            return;
        }

        // Cleared on every return, so a new visit can again mark articles read on leave.
        allRead = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean markReadOnScroll = preferences.getBoolean(getString(R.string.prefs_mark_read_on_scroll),
                false);
        // Brings the listener in line with a preference that may have changed meanwhile. Switching
        // it off also starts the same service call that onStop() makes, before the listener is removed.
        if (this.markReadOnScroll != markReadOnScroll) {
            if (markReadOnScroll) {
                //noinspection ConstantConditions
                recyclerView.addOnScrollListener(markReadScrollListener);
            } else {
                //noinspection ConstantConditions
                Intent intent = CategoryOperateService.createIntent(getActivity(),
                        true, 0, null, 0L);
                getActivity().startService(intent);
                recyclerView.removeOnScrollListener(markReadScrollListener);
            }
            this.markReadOnScroll = markReadOnScroll;
        }
    }

    @Override
    public void onStop() {
        if (type == 0) {
            // With mark-on-scroll on, leaving before the end and without mark-all-read starts the
            // service. Reaching the end, or having marked all, skips it.
            if (markReadOnScroll && !isAtBottom() && !allRead) {
                Intent intent = CategoryOperateService.createIntent(getActivity(),
                        true, 0, null, 0L);
                getActivity().startService(intent);
            }
        }
        super.onStop();
    }
}
