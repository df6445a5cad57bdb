package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.service.SyncService;
import com.evveno.inolist.ui.activity.SubsListActivity;
import com.evveno.listed.core.db.Article;
import com.evveno.listed.core.db.Feed;
import com.evveno.listed.core.db.Folder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public final Host.WithService host = new Host.WithService(false);

    private static String titles(List<Folder> folders) {
        List<String> titles = new ArrayList<>();
        for (Folder folder : folders) {
            titles.add(folder.getTitle() + "=" + folder.getUnreadCountOffline() + "/" + folder.getStarredCountOffline());
        }
        return titles.toString();
    }

    @Test
    public void syncBringsFoldersSubscriptionsAndArticlesWithTheirState() {
        Host.signInAndSync();
        SyncDatabase db = SyncDatabase.getInstance(Host.app());

        // unread articles come in two pages of the stand-in (continuation), starred ones in one
        assertTrue(host.service.requestCount("reading-list") >= 3);
        List<Article> unread = db.listArticles(null, 0, 0);
        assertEquals(8, unread.size());
        assertEquals("Comet visible tonight", unread.get(0).getTitle());
        List<Article> starred = db.listArticles(null, 1, 0);
        assertEquals(4, starred.size());
        for (Article article : starred) {
            assertEquals(1, article.getStarred());
        }
        // ALL first, then the label folders, then UNCATEGORIZED; a feed in two folders counts in both
        assertEquals("[ALL=9/5, News=4/3, Tech=4/2, UNCATEGORIZED=1/0]", titles(db.listFolders(0)));
        List<Feed> news = db.listSubscriptions("user/1001/label/News", 0);
        assertEquals(2, news.size());
    }

    @Test
    public void syncOnLaunchRunsWithItsNotificationUntilTheEnd() {
        Host.signInAndSync();
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putBoolean(Host.app().getString(R.string.prefs_sync_on_launch), true).commit();
        NotificationManager notifications =
                (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        int calls = host.service.requestCount("subscription/list");

        Robolectric.buildActivity(SubsListActivity.class).setup();
        Host.deliverStartedServices();

        assertTrue(SyncService.isSyncing);
        assertEquals(Host.app().getString(R.string.notification_content_sync_start),
                shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
        assertTrue(Host.runUntil(() -> !SyncService.isSyncing, 30000));
        assertNull(shadowOf(notifications).getNotification(0));
        assertEquals(calls + 1, host.service.requestCount("subscription/list"));
    }

    @Test
    public void aLocalChangeReachesTheServiceAndLeavesTheQueue() {
        Host.signInAndSync();
        SyncDatabase db = SyncDatabase.getInstance(Host.app());
        Article comet = db.listArticles(null, 0, 0).get(0);
        assertEquals(String.valueOf(0x5a3c000aL), comet.getId());

        db.applyArticleState(comet, 2, false);
        db.applyArticleState(comet, 1, false);
        Host.sync();

        assertTrue(host.service.isRead(comet.getId()));
        assertTrue(host.service.isStarred(comet.getId()));
        assertEquals(0, db.listOperationSyncs(2).size());
        assertEquals(0, db.listOperationSyncs(1).size());
    }
}
