/*
 * Feeds a ViewPager with one page per article, from a list shared with the caller. getItem builds
 * a new page, while instantiateItem and destroyItem keep the pages map in step with what the pager
 * holds. That includes fragments the state adapter restores instead of building.
 */
package com.evveno.inolist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evveno.inolist.ui.article.ArticleViewFragment;
import com.evveno.inolist.ui.article.ArticleViewHostFragment;
import com.evveno.listed.core.db.Article;

import java.util.ArrayList;

/**
 * One page per article: a host fragment holding the article's view. The pages the pager keeps
 * alive are tracked so that getFragment can hand them out.
 */
public class ArticlePagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Article> articles;
    /**
     * Page fragments keyed by position. Entries are added in instantiateItem and removed in
     * destroyItem, so the map holds only pages that are currently attached.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public ArticlePagerAdapter(FragmentManager fm, ArrayList<Article> articles) {
        super(fm);
        this.articles = articles;
    }

    @Override
    public Fragment getItem(int position) {
        return ArticleViewHostFragment.newInstance(
                ArticleViewFragment.newInstance(articles.get(position)));
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The state adapter may return a fragment it kept or restored instead of calling getItem,
        // so the map is filled here to catch both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The live page at the position, or null when the pager has destroyed it.
     */
    public Fragment getFragment(int position) {
        return pages.get(position);
    }
}
