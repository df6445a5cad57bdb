/*
 * Main-thread step after MarkReadFunction: refreshes the adapter row at its fixed position only
 * when the article was newly marked read.
 */
package com.evveno.inolist.ui.article;

import rx.functions.Action1;


class MarkReadAction implements Action1<Boolean> {
    final ArticleScrollListener owner;
    final int position;

    MarkReadAction(ArticleScrollListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void call(Boolean marked) {
        if (marked) {
            owner.adapter.refreshItem(position);
        }
    }
}
