/*
 * Builds and unpacks the launch intent for the article list screen. newIntent stores a folder, a
 * feed, two ints and a timestamp under fixed string keys. createFragment reads them back under the
 * same keys to build the list fragment that the base activity hosts.
 */
package com.evveno.inolist.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.evveno.inolist.ui.article.ArticleListFragment;
import com.evveno.listed.core.db.Feed;
import com.evveno.listed.core.db.Folder;
import com.evveno.listed.core.ui.activity.BaseActivity;

public class ArticleListActivity extends BaseActivity {

    public static Intent newIntent(Context context, Folder folder, Feed subscription, int type, int category, long timestamp) {
        Intent intent = new Intent(context, ArticleListActivity.class);
        intent.putExtra("folder", folder);
        intent.putExtra("subscription", subscription);
        intent.putExtra("type", type);
        intent.putExtra("category", category);
        intent.putExtra("timestamp", timestamp);
        return intent;
    }

    @Override
    protected Fragment createFragment() {
        Intent intent = getIntent();
        // Missing extras fall back to null for the two parcelables, -1 for type and category, and
        // 0 for timestamp. Each key must match the one written in newIntent, or the value silently
        // takes its default.
        return ArticleListFragment.newInstance(
                (Folder) intent.getParcelableExtra("folder"),
                (Feed) intent.getParcelableExtra("subscription"),
                intent.getIntExtra("type", -1),
                intent.getIntExtra("category", -1),
                intent.getLongExtra("timestamp", 0));
    }
}
