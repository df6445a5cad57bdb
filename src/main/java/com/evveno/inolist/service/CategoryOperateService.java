/*
 * Runs category database work off the main thread. createIntent packs the extras, and
 * onHandleIntent either refreshes counts or marks a category's articles read, passing the
 * category, id and timestamp through to the shared SyncDatabase instance. IntentService handles
 * queued intents one at a time on its worker thread.
 */
package com.evveno.inolist.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.evveno.inolist.db.SyncDatabase;

public class CategoryOperateService extends IntentService {
    public CategoryOperateService() {
        super("CategoryOperateService");
    }

    public static Intent createIntent(Context context, boolean countOnly, int category, String categoryId, long timestamp) {
        Intent intent = new Intent(context, CategoryOperateService.class);
        intent.putExtra("CountOnly", countOnly);
        intent.putExtra("category", category);
        intent.putExtra("id", categoryId);
        intent.putExtra("timestamp", timestamp);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The default is true, so an intent built without createIntent only refreshes counts.
        boolean justCount = intent.getBooleanExtra("CountOnly", true);

        if (justCount) {
            SyncDatabase.getInstance(this).refreshCounts();
        } else {
            int category = intent.getIntExtra("category", -1);
            String categoryId = intent.getStringExtra("id");
            long timestamp = intent.getLongExtra("timestamp", 0);
            SyncDatabase.getInstance(this).markArticlesRead(category, categoryId,
                    timestamp);
        }
    }
}
