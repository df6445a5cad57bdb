/*
 * Gives Html.fromHtml a new empty PlaceholderDrawable for every image URL, so images take no space
 * until real spans replace them.
 */
package com.evveno.inolist.ui.article;

import android.graphics.drawable.Drawable;
import android.text.Html;

class HtmlImageGetter implements Html.ImageGetter {

    final ArticleViewFragment fragment;

    public HtmlImageGetter(ArticleViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Drawable getDrawable(String url) {
        return new PlaceholderDrawable(fragment);
    }
}
