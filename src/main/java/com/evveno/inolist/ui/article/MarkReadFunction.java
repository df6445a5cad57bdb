/*
 * Runs on the IO thread: marks the article at a list position read if it is not already, saves the
 * change through the database, and reports whether anything changed.
 */
package com.evveno.inolist.ui.article;

import com.evveno.listed.core.db.Article;

import rx.functions.Func1;

class MarkReadFunction implements Func1<Integer, Boolean> {
    final ArticleScrollListener owner;

    MarkReadFunction(ArticleScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public Boolean call(Integer i) {
        Article article = owner.items.get(i);
        // Articles already read return false, so no save and no row refresh happen.
        if (article.getRead() == 0) {
            article.setRead(1);
            owner.dataManager.applyArticleState(article, 2, true);
            return true;
        } else {
            return false;
        }
    }
}
