/*
 * A drawable that draws nothing and always keeps empty bounds. Each image in the HTML body
 * therefore takes no space until a loaded ImageSpan is placed over its range.
 */
package com.evveno.inolist.ui.article;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

class PlaceholderDrawable extends Drawable {

    final ArticleViewFragment fragment;

    PlaceholderDrawable(ArticleViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Whatever bounds are asked for, a zero-size rectangle is stored.
        super.setBounds(0, 0, 0, 0);
    }
}
