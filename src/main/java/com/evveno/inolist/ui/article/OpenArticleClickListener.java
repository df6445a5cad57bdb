/*
 * Handles a tap on the article header. When the preference is true (its default), it stops image
 * loading and shows the article through the hosting ArticleViewActivity. When false, it sends the
 * article URL to another app with ACTION_VIEW.
 */
package com.evveno.inolist.ui.article;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.evveno.inolist.R;
import com.evveno.inolist.ui.activity.ArticleViewActivity;

class OpenArticleClickListener implements View.OnClickListener{

    final ArticleViewFragment fragment;

    public OpenArticleClickListener(ArticleViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        boolean openInBrowser = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).getBoolean(
                fragment.getString(R.string.prefs_browser_for_opening_article), true);
        if (openInBrowser) {
            fragment.cancelImageTasks();
            // Cleared so the next visible onResume loads the images again.
            fragment.imagesLoaded = false;
            ArticleViewActivity activity = (ArticleViewActivity) fragment.getActivity();
            activity.showCurrentArticle();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(fragment.article.getArticleUrl()));
            //noinspection ConstantConditions
            if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                fragment.startActivity(intent);
            }
        }
    }
}
