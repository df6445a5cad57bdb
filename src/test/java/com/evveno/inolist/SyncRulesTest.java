package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evveno.inolist.connect.response.ArticleStream;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.listed.core.db.Article;
import com.evveno.listed.core.db.Folder;
import com.evveno.listed.core.db.OperationSync;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local store's rules that a sync rests on, on the data of a real sync with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    @Rule
    public final Host.WithService host = new Host.WithService(true);
    private final SyncDatabase db = SyncDatabase.getInstance(Host.app());

    /** Seed item n: decimal id as the app stores it. */
    private static String item(int n) {
        return String.valueOf(0x5a3c0000L + n);
    }

    private Article article(String id) {
        List<Article> all = new ArrayList<>(db.listArticles(null, 0, 0));
        all.addAll(db.listArticles(null, 1, 0));
        all.addAll(db.listArticles(null, 2, 0));
        for (Article article : all) {
            if (article.getId().equals(id)) {
                return article;
            }
        }
        return null;
    }

    private List<String> queued(int type) {
        List<String> ids = new ArrayList<>();
        for (OperationSync operation : db.listOperationSyncs(type)) {
            ids.add(operation.getId());
        }
        return ids;
    }

    private int unread(String folderTitle) {
        for (Folder folder : db.listFolders(0)) {
            if (folder.getTitle().equals(folderTitle)) {
                return folder.getUnreadCountOffline();
            }
        }
        return 0;
    }

    @Test
    public void oppositeChangesCancelInTheQueueAndARepeatIsQueuedOnce() {
        Article bridge = article(item(1));
        db.applyArticleState(bridge, 2, false);
        db.applyArticleState(bridge, 2, false);
        assertEquals(1, queued(2).size());
        db.applyArticleState(bridge, 0, false);
        assertTrue(queued(2).isEmpty());
        assertTrue(queued(0).isEmpty());

        db.applyArticleState(bridge, 1, false);
        db.applyArticleState(bridge, 3, false);
        assertTrue(queued(1).isEmpty());
        assertTrue(queued(3).isEmpty());
    }

    @Test
    public void oneStepCountsAgreeWithARefresh() {
        db.applyArticleState(article(item(1)), 2, false);
        db.applyArticleState(article(item(6)), 2, false);
        assertEquals(3, unread("News"));
        assertEquals(3, unread("Tech"));
        assertEquals(7, unread("ALL"));

        db.refreshCounts();

        assertEquals(3, unread("News"));
        assertEquals(3, unread("Tech"));
        assertEquals(7, unread("ALL"));
    }

    @Test
    public void theNextSyncRemovesOldReadArticlesAndKeepsStarredAndRecentOnes() {
        db.applyArticleState(article(item(1)), 2, false);
        db.applyArticleState(article(item(4)), 2, false);

        Host.sync();

        assertTrue(host.service.isRead(item(1)) && host.service.isRead(item(4)));
        assertNull(article(item(4)));
        assertNull(db.getArticleContent(item(4)));
        assertEquals(1, article(item(1)).getRead());
        assertEquals(1, article(item(5)).getStarred());
        assertFalse(queued(2).contains(item(1)));
    }

    @Test
    public void aQueueDeleteTakesAFixedListAndAnUnparsableArticleLeavesTheStoreUsable() throws Exception {
        db.applyArticleState(article(item(1)), 2, false);
        db.deleteOperationSync(List.of(item(1)), 2);
        assertTrue(queued(2).isEmpty());

        // a page whose article has no link fails on the sync thread, as the stream task runs it
        ArticleStream page = new Gson().fromJson("{\"items\":[{\"id\":\"tag:google.com,2005:reader/item/"
                + "00000000000001f4\",\"categories\":[],\"canonical\":[]}]}", ArticleStream.class);
        Thread sync = new Thread(() -> {
            try {
                db.saveArticles(page);
            } catch (IndexOutOfBoundsException expected) {
            }
        });
        sync.start();
        sync.join();
        Thread next = new Thread(() -> db.applyArticleState(article(item(1)), 2, false));
        next.setDaemon(true);
        next.start();
        next.join(5000);
        assertFalse(next.isAlive());
        assertEquals(List.of(item(1)), queued(2));
    }
}
