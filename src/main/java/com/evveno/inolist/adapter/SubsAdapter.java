/*
 * Builds the subscription list. ExpandableRecyclerAdapter lays out each Folder as a parent row,
 * followed by its Feed children from getChildItemList when the folder is expanded. Parent rows are
 * bound with the folder's count for the scope. Child rows are bound with the feed's count and with
 * the folder found by walking back to the nearest parent row. A tap on either kind of row starts
 * ArticleListActivity with the folder, the feed (null for a folder row), the scope and a timestamp
 * in microseconds, while a tap on the folder's image goes to the library to expand or collapse the
 * folder.
 */
package com.evveno.inolist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.evveno.inolist.R;
import com.evveno.inolist.ui.activity.ArticleListActivity;
import com.evveno.listed.core.db.Feed;
import com.evveno.listed.core.db.Folder;

import java.util.List;

/**
 * Folders with their subscriptions as expandable children. Each row shows the count for the scope
 * (0 unread, 1 starred, else read). Tapping a row opens its article list; only the folder's image
 * expands or collapses it. Selected folders start expanded.
 */
public class SubsAdapter extends ExpandableRecyclerAdapter<SubsAdapter.FolderViewHolder, SubsAdapter.FeedViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The same list that is given to the library, so getItems hands back the very objects the rows
     * are bound to.
     */
    private final List<Folder> folders;
    private final int scope;

    public SubsAdapter(Context context, List<Folder> folders, int scope) {
        super(folders);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.folders = folders;
        this.scope = scope;
    }

    public List<Folder> getItems() {
        return folders;
    }

    /**
     * The listener hears expand and collapse made by a tap; position is the folder's index.
     */
    public void setSelectionListener(ExpandCollapseListener listener) {
        setExpandCollapseListener(listener);
    }

    /**
     * Collapsing the folder hides its feed rows.
     */
    public void deselectItem(int position) {
        collapseParent(position);
    }

    /**
     * Picks the count for the scope. With counts of 7 unread, 2 starred and 30 read, scope 0 gives
     * 7, scope 1 gives 2, and 2 or any other value gives 30.
     */
    private int count(int unread, int starred, int read) {
        return scope == 0 ? unread : scope == 1 ? starred : read;
    }

    @Override
    public FolderViewHolder onCreateParentViewHolder(ViewGroup parent) {
        return new FolderViewHolder(inflater.inflate(R.layout.subs_list_item, parent, false));
    }

    @Override
    public FeedViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new FeedViewHolder(inflater.inflate(R.layout.subs_list_item_item, parent, false));
    }

    @Override
    public void onBindParentViewHolder(FolderViewHolder holder, int position, ParentListItem item) {
        Folder folder = (Folder) item;
        // Kept on the holder because its click handler needs the bound folder.
        holder.folder = folder;
        holder.titleView.setText(folder.getTitle());
        holder.countView.setText(String.valueOf(count(folder.getUnreadCountOffline(),
                folder.getStarredCountOffline(), folder.getReadCountOffline())));
    }

    /**
     * The folder is the nearest parent row above the child.
     */
    @Override
    public void onBindChildViewHolder(FeedViewHolder holder, int position, Object item) {
        Feed feed = (Feed) item;
        holder.feed = feed;
        // Positions run flat across parents and children. A feed at position 5 under a folder at
        // position 3 checks 5 and 4, then finds the parent at 3 and stops. Children follow their
        // folder row, so the walk ends before it passes position 0.
        for (int i = position; i >= 0; i--) {
            Object row = getListItem(i);
            if (row instanceof ParentWrapper) {
                holder.folder = (Folder) ((ParentWrapper) row).getParentListItem();
                break;
            }
        }
        holder.titleView.setText(feed.getTitle());
        holder.countView.setText(String.valueOf(count(feed.getUnreadCountOffline(),
                feed.getStarredCountOffline(), feed.getReadCountOffline())));
    }

    class FolderViewHolder extends ParentViewHolder {
        final TextView titleView;
        final TextView countView;
        final ImageView expandImage;
        Folder folder;

        FolderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.subs_list_item_title);
            countView = (TextView) itemView.findViewById(R.id.subs_list_item_count);
            expandImage = (ImageView) itemView.findViewById(R.id.subs_list_item_image);
            // The image needs its own listener, because a clickable child view takes its taps for
            // itself instead of passing them to the row's listener.
            itemView.setOnClickListener(this);
            expandImage.setOnClickListener(this);
        }

        /**
         * False keeps the adapter from making the whole row a toggle; onClick tells the row from
         * the image.
         */
        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return false;
        }

        /**
         * The image toggles the folder; the rest of the row opens the folder's articles, or all
         * articles for the ALL folder.
         */
        @Override
        public void onClick(View v) {
            if (v == expandImage) {
                // The library's handler expands or collapses the folder and reports the change to
                // the listener set through setSelectionListener.
                super.onClick(v);
            } else {
                // The timestamp is the current time in microseconds; a time of 1,500 milliseconds
                // is passed as 1,500,000.
                context.startActivity(ArticleListActivity.newIntent(context, folder, null, scope,
                        "ALL".equals(folder.getTitle()) ? 0 : 1,
                        System.currentTimeMillis() * 1000));
            }
        }
    }

    class FeedViewHolder extends ChildViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView countView;
        Folder folder;
        Feed feed;

        FeedViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.subs_list_item_title);
            countView = (TextView) itemView.findViewById(R.id.subs_list_item_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the folder found while binding, together with this row's feed and the value 2
            // in place of the folder row's 0 or 1.
            context.startActivity(ArticleListActivity.newIntent(context, folder, feed, scope, 2,
                    System.currentTimeMillis() * 1000));
        }
    }
}
