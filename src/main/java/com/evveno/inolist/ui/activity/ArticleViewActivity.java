/*
 * Shows a swipeable list of articles taken from a sticky EventBus event, starting at the position
 * passed in the intent. ArticlePageListener writes currentPosition on each swipe. The menu
 * handlers, back and up navigation all use that value to pick the current article and to report it
 * back as the result. The options menu toggles the current article's read state in SyncDatabase,
 * opens settings, or shares the article link. If onCreate finds no sticky list, the activity
 * finishes before the toolbar, pager or repository are set up.
 */
package com.evveno.inolist.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.evveno.inolist.R;
import com.evveno.inolist.adapter.ArticlePagerAdapter;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.ui.article.ArticleListFragment;
import com.evveno.inolist.ui.article.ArticleViewHostFragment;
import com.evveno.inolist.ui.article.WebViewFragment;
import com.evveno.listed.core.db.Article;
import com.evveno.listed.core.ui.fragment.BackPressUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ArticleViewActivity extends AppCompatActivity {
    private ArrayList<Article> articles;
    /**
     * Index of the article on screen. It is package-private so ArticlePageListener can update it.
     */
    int currentPosition;
    /**
     * First item of the inflated menu, which is the read/unread toggle. ArticlePageListener also
     * changes its title and icon.
     */
    MenuItem readMenuItem;
    private ArticlePagerAdapter pagerAdapter;

    private SyncDatabase articleRepository;

    /**
     * Only the starting index travels in the intent; the article list itself comes from the sticky
     * event read in onCreate.
     */
    public static Intent newIntent(Context context, int position) {
        Intent intent = new Intent(context, ArticleViewActivity.class);
        intent.putExtra("position", position);
        return intent;
    }

    private void showToast(int id) {
        Toast.makeText(this, this.getString(id), Toast.LENGTH_SHORT).show();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager(), articles);
        final ViewPager articleViewPager = (ViewPager) findViewById(R.id.article_view_view_pager);
        if (articleViewPager != null) {
            articleViewPager.setAdapter(pagerAdapter);
            // The default of 0 opens the first article when no position extra was given.
            // setCurrentItem runs after setAdapter so the pager has pages to select.
            currentPosition = getIntent().getIntExtra("position", 0);
            articleViewPager.setCurrentItem(currentPosition);
            //show read/unread item
            articleViewPager.addOnPageChangeListener(new ArticlePageListener(this));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up and back both return RESULT_CANCELED with an intent carrying currentPosition. This
        // lets the list screen learn which article was viewed last.
        setResult(Activity.RESULT_CANCELED, ArticleListFragment.newIntent(this, currentPosition));
        finish();
        return true;
    }

    /**
     * Asks the host fragment of the current page to show a web view of the article's URL. The cast
     * requires the adapter to return an ArticleViewHostFragment at that index.
     */
    public void showCurrentArticle() {
        ((ArticleViewHostFragment) pagerAdapter.getFragment(currentPosition))
                .showArticleView(WebViewFragment.newInstance(articles.get(currentPosition).getArticleUrl()), true);
    }

    @Override
    public void onBackPressed() {
        // Nested fragments get the back press first. Only when none consumes it is the result set
        // and the activity closed.
        if (BackPressUtils.handleBackPress(getSupportFragmentManager())) {
            //Fragment handled back key
            return;
        }
        setResult(Activity.RESULT_CANCELED, ArticleListFragment.newIntent(this, currentPosition));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_view);
        articles = EventBus.getDefault().getStickyEvent(ArrayList.class);
        // A process started again after it was killed has no posted list: back to the list screen.
        if (articles == null) {
            finish();
            return;
        }
        articleRepository = SyncDatabase.getInstance(this);
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article_view, menu);
        readMenuItem = menu.getItem(0);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The article is fetched before the switch, so every menu item, settings included, needs
        // currentPosition to be a valid index into articles.
        Article article = articles.get(currentPosition);
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(SingleSettingsActivity.newIntent(this));
                handled = true;
                break;
            case R.id.status_read:
                // Flips 0 to 1 and 1 to 0. For example, read 0 becomes 1 and is stored with state
                // code 2 and the checked icon, while read 1 becomes 0 and is stored with state
                // code 0.
                article.setRead(1 - article.getRead());
                if (article.getRead() == 1) {
                    articleRepository.applyArticleState(article, 2, false);
                    item.setTitle(getString(R.string.menu_read));
                    item.setIcon(R.drawable.ic_radio_button_checked_white_24dp);
                    showToast(R.string.toast_mark_read);
                } else {
                    articleRepository.applyArticleState(article, 0, false);
                    item.setTitle(getString(R.string.menu_unread));
                    item.setIcon(R.drawable.ic_radio_button_unchecked_white_24dp);
                    showToast(R.string.toast_mark_unread);
                }
                handled = true;
                break;
            case R.id.menu_share:
                // Sends the article title as subject and its URL as text to any app that accepts
                // plain text.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
                intent.putExtra(Intent.EXTRA_TEXT, article.getArticleUrl());
                startActivity(intent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
