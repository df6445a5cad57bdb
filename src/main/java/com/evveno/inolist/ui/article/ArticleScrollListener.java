/*
 * On each scroll event, reads the visible range from the layout manager and marks articles read
 * one position at a time. Each mark runs MarkReadFunction on an IO thread and then MarkReadAction
 * on the main thread, which refreshes the row when the article changed. The item list and item
 * count are taken from the adapter once in the constructor, and both helper classes read items,
 * dataManager and adapter through this object.
 */
package com.evveno.inolist.ui.article;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evveno.inolist.adapter.ArticleListAdapter;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.service.CategoryOperateService;
import com.evveno.listed.core.db.Article;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Marks the articles as read while the list is scrolled.
 */
public class ArticleScrollListener extends RecyclerView.OnScrollListener {

    ArticleListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The list the adapter returned at construction; MarkReadFunction changes its articles in
     * place.
     */
    List<Article> items;
    /**
     * Captured once here; the end-of-list check in onScrolled compares against this value.
     */
    int itemCount;

    int firstVisiblePosition;
    int lastVisiblePosition;

    SyncDatabase dataManager;

    private Context context;

    public ArticleScrollListener(Context context,
                                 ArticleListAdapter adapter,
                                 LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        items = this.adapter.getItems();
        itemCount = this.adapter.getItemCount();

        this.context = context;
        dataManager = SyncDatabase.getInstance(this.context);
    }

    /**
     * Each position becomes its own one-item stream, so several calls run independently and may
     * complete in any order.
     */
    private void markItemRead(int position) {
        Observable.just(position)
                .map(new MarkReadFunction(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MarkReadAction(this, position));
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // While position 0 is the first visible row nothing is marked, so articles are marked only
        // once the list has scrolled past the top.
        if (firstVisiblePosition != 0) {
            // Only a fully visible last row counts as reaching the end; a partly shown one does
            // not.
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();

            markItemRead(firstVisiblePosition);
            if (firstVisiblePosition == 1) {
                // When the second item is at the top, mark the first item as read too.
                markItemRead(0);
            }

            // Example: with itemCount 20, first visible 15 and last fully visible 19, positions 16
            // through 19 are marked here, and 15 was marked above.
            if (lastVisiblePosition == itemCount - 1) {
                for (int i = firstVisiblePosition + 1; i <= lastVisiblePosition; i++) {
                    markItemRead(i);
                }

                // At the end of the list, mark the remaining visible items and start the service.
                Intent markReadIntent = CategoryOperateService.createIntent(
                        context, true, 0, null, 0);
                // Runs on each scroll callback while the last item stays fully visible, starting
                // the service each time.
                context.startService(markReadIntent);
            }
        }
    }
}
