/*
 * Backs the RecyclerView of an article list. The adapter holds the article list, creates an
 * ItemViewHolder for each row and binds it to its article, and a tap on a row calls back
 * openArticle with the row's current position. When an ArrayList is passed in, the adapter and the
 * fragment that owns it share the same list object, so changes the fragment makes to that list
 * only need a notify call here.
 */
package com.evveno.inolist.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evveno.inolist.R;
import com.evveno.inolist.ui.activity.ArticleViewActivity;
import com.evveno.inolist.ui.article.ArticleListFragment;
import com.evveno.listed.core.db.Article;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the article list. The list object itself is handed to ArticleViewActivity, so read and
 * star changes made there show here after notifyDataSetChanged.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * The fragment that starts the viewer, so the result is delivered to this fragment's
     * onActivityResult and not to the activity's.
     */
    private final ArticleListFragment fragment;
    private final ArrayList<Article> articles;

    /**
     * type is the list's scope (0 unread, 1 starred, 2 read); rows look the same in each.
     */
    public ArticleListAdapter(ArticleListFragment fragment, List<Article> articles, int type) {
        this.fragment = fragment;
        // An ArrayList is kept as the same object, so the caller's later edits show through. Any
        // other List is copied once here, and later edits to it are not seen.
        this.articles = articles instanceof ArrayList
                ? (ArrayList<Article>) articles : new ArrayList<>(articles);
    }

    public List<Article> getItems() {
        return articles;
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Posts the list as a sticky event, which ArticleViewActivity takes in onCreate, and opens it
     * at the position. The fragment gets the last viewed position back in onActivityResult.
     */
    void openArticle(int position) {
        EventBus.getDefault().postSticky(articles);
        fragment.startActivityForResult(
                ArticleViewActivity.newIntent(fragment.getActivity(), position), 0);
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.article_list_item, parent, false);
        return new ItemViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read again on every bind, so a change to the setting shows on rows as they are bound
        // again, with no need for a new adapter.
        boolean showSummary = prefs.getBoolean(
                context.getString(R.string.prefs_show_summary_in_article_list), false);
        holder.bind(articles.get(position), showSummary);
    }
}
