/*
 * Keeps the article viewer's current position in step with the pager. It also resets the read
 * toggle in the menu whenever the user swipes to another article.
 */
package com.evveno.inolist.ui.activity;

import android.support.v4.view.ViewPager;

import com.evveno.inolist.R;

class ArticlePageListener implements ViewPager.OnPageChangeListener {

    final ArticleViewActivity activity;

    ArticlePageListener(ArticleViewActivity targetActivity) {
        activity = targetActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // If the toggle still shows the unread title from the previous page, it is put back to the
        // read title and checked icon. readMenuItem has to be set by onCreateOptionsMenu before
        // the first swipe.
        activity.currentPosition = position;
        if (activity.readMenuItem.getTitle().equals(activity.getString(R.string.menu_unread))) {
            activity.readMenuItem.setTitle(activity.getString(R.string.menu_read));
            activity.readMenuItem.setIcon(R.drawable.ic_radio_button_checked_white_24dp);
        }
    }
}
