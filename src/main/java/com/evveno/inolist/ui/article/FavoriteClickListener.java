/*
 * Toggles the article's starred flag between 0 and 1, saves the change as state 1 when starred or
 * 3 when unstarred, and updates the star icon.
 */
package com.evveno.inolist.ui.article;

import android.view.View;

import com.evveno.inolist.R;

class FavoriteClickListener implements  View.OnClickListener {

    final ArticleViewFragment fragment;

    public FavoriteClickListener(ArticleViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 1 - x flips the flag: 0 becomes 1 and 1 becomes 0.
        fragment.article.setStarred(1 - fragment.article.getStarred());
        if (fragment.article.getStarred() == 1) {
            fragment.database.applyArticleState(fragment.article, 1, false);
            fragment.starButton.setImageResource(R.drawable.ic_star_black_24dp);
        } else {
            fragment.database.applyArticleState(fragment.article, 3, false);
            fragment.starButton.setImageResource(R.drawable.ic_star_border_black_24dp);
        }
    }
}
