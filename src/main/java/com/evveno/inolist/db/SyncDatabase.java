/*
 * Writes sync results from the reader service into the local SQLite store inherited from
 * OfflineStore, through its database field. Folders and subscriptions use mark-and-sweep: rows
 * seen in a response get synced = 1, rows left at 0 are deleted, and the column is then reset to 0
 * for the next run. Articles are upserted under a decimal id derived from the service id, with
 * full content kept in a separate content table. updateArticleStatus flips read or starred flags
 * for listed ids. saveArticles, saveFolders and saveSubscriptions each run inside one transaction.
 */
package com.evveno.inolist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.evveno.inolist.R;
import com.evveno.inolist.connect.response.ArticleStream;
import com.evveno.inolist.connect.response.Folder;
import com.evveno.inolist.connect.response.ItemIDs;
import com.evveno.inolist.connect.response.SubscriptionList.Subscription;
import com.evveno.listed.core.db.Account;
import com.evveno.listed.core.db.OfflineStore;
import com.evveno.listed.core.cache.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class SyncDatabase extends OfflineStore {
    
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SyncDatabase instance;
    private Context appContext;

    private SyncDatabase(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    public static SyncDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (SyncDatabase.class) {
                if (instance == null) {
                    instance = new SyncDatabase(context);
                }
            }
        }
        return instance;
    }
    
    /**
     * Sets column to 0 on every row of table, since there is no where clause; used after a sweep
     * so all rows start unmarked for the next sync.
     */
    private void clearColumn(String table, String column) {
        ContentValues values = new ContentValues(1);
        values.put(column, 0);
        database.update(table, values, null, null);
    }

    /**
     * When no type 0 row exists, inserts the ALL folder with an id built from the user id and the
     * all-stream suffix. Otherwise it only marks existing type 0 rows synced, so the sweep in
     * saveFolders keeps them and their id, title and old_first stay as stored.
     */
    private void saveAllFolder() {

        ContentValues values = new ContentValues();
        values.put("synced", 1);

        if (DatabaseUtils.queryNumEntries(
                database, "folder", "type = ?", new String[]{Integer.toString(0)}) == 0) {

            values.put("id", appContext.getString(R.string.ino_stream_id_prefix_user)
                    + getAccount().getUserId()
                    + appContext.getString(R.string.ino_stream_id_suffix_all));
            values.put("sort_id", "ALL");
            values.put("title", "ALL");
            values.put("type", 0);
            values.put("old_first", 0);

            database.insert("folder", null, values);
        } else {
            database.update(
                    "folder",
                    values,
                    "type = ?",
                    new String[]{Integer.toString(0)});
        }
    }

    /**
     * Same as saveAllFolder, for the type 2 "UNCATEGORIZED" folder that articles and subscriptions
     * without labels point to.
     */
    private void saveUncategorizedFolder() {

        ContentValues values = new ContentValues();
        values.put("synced", 1);

        if (DatabaseUtils.queryNumEntries(
                database, "folder", "type = ?", new String[]{Integer.toString(2)}) == 0) {

            values.put("id", "UNCATEGORIZED");
            values.put("sort_id", "UNCATEGORIZED");
            values.put("title", "UNCATEGORIZED");
            values.put("type", 2);
            values.put("old_first", 0);

            database.insert("folder", null, values);
        } else {
            database.update(
                    "folder",
                    values,
                    "type = ?",
                    new String[]{Integer.toString(2)});
        }

    }
    
    /**
     * Upserts every article of one downloaded page; a null stream is ignored.
     */
    public void saveArticles(ArticleStream articleStream) {
        if (articleStream == null) {
            return;
        }

        String userId = getAccount().getUserId();
        String readMark = appContext.getString(R.string.ino_stream_id_prefix_user)
                + userId + appContext.getString(R.string.ino_stream_id_suffix_read);
        String starredMark = appContext.getString(R.string.ino_stream_id_prefix_user)
                + userId + appContext.getString(R.string.ino_stream_id_suffix_starred);

        // Both ContentValues are reused across items. Each key is overwritten every round except
        // timestamp_usec, which is removed when absent so the previous article's value is not
        // carried over.
        ContentValues values = new ContentValues();
        ContentValues cValues = new ContentValues();

        database.beginTransaction();
        // An article that fails to parse still ends the transaction, so the database stays usable.
        try {
            // Id example: a third slash-separated segment "00ff" loses its leading zeros to "ff"
            // and is stored as "255". A segment of only zeros becomes empty and, like one beyond
            // the long range, makes parseLong throw. endTransaction then runs without
            // setTransactionSuccessful, which rolls back the whole page.
            for (ArticleStream.Article article : articleStream.getItems()) {
                // The third path segment of the article id is hexadecimal; it is stored as decimal
                String id = String.valueOf(
                        Long.parseLong(
                                article.getId().split("/")[2].replaceAll("^0+", ""),
                                16));

                StringBuilder labels = new StringBuilder();
                int isRead = 0, isStarred = 0;
                // Categories containing "label" are joined with a trailing "|" each, so two labels
                // give "L1|L2|". That test comes first, so the read and starred marks only count
                // when they do not contain "label".
                for (String category : article.getCategories()) {

                    if (category.contains("label")) {
                        labels.append(category).append("|");
                    } else if (category.equals(readMark)) {
                        isRead = 1;
                    } else if (category.equals(starredMark)) {
                        isStarred = 1;
                    }
                }

                values.put("id", id);
                cValues.put("id", id);
                values.put("title", article.getTitle());
                values.put("published", article.getPublished());
                values.put("updated", article.getUpdated());
                if (article.getTimestampUsec() != null) {
                    values.put("timestamp_usec", Long.parseLong(article.getTimestampUsec()));
                } else {
                    values.remove("timestamp_usec");
                }
                // Only the first canonical link is stored; an article with no canonical link
                // throws here and rolls back the page.
                values.put("article_url", article.getCanonical().get(0).getHref());
                values.put("author", article.getAuthor());
                values.put("direction", article.getSummary().getDirection());
                values.put("subs_id", article.getOrigin().getStreamId());
                values.put("subs_title", article.getOrigin().getTitle());
                values.put("subs_html_url", article.getOrigin().getHtmlUrl());
                values.put("synced", 1);
                // Articles without labels point at the UNCATEGORIZED folder row kept by
                // saveUncategorizedFolder.
                values.put("folder_id", labels.length() == 0 ? "UNCATEGORIZED" : labels.toString());
                values.put("read", isRead);
                values.put("starred", isStarred);
                values.put("pic_cache", 0);
            
                String content = article.getSummary().getContent();
                cValues.put("content", content);
                // The summary is the plain text of the HTML content as extracted by Jsoup, cut to
                // its first 128 characters.
                String summary = Jsoup.parse(content).body().text();
                if (summary.length() > 128) {
                    values.put("summary", summary.substring(0, 128));
                } else {
                    values.put("summary", summary);
                }

                long articlesExist = DatabaseUtils.queryNumEntries(
                        database,
                        "article",
                        "id = ?",
                        new String[]{id});
                // A new article gets both an article and a content row; an existing one only has
                // its article row updated, so its stored content is not rewritten.
                if (articlesExist == 0) {
                    database.insert("article", null, values);
                    database.insert("content", null, cValues);
                } else {
                    database.update("article", values, "id = ?", new String[]{id});
                }
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    
    /**
     * Rebuilds the folder table from a tag list in one transaction. The ALL and UNCATEGORIZED rows
     * are marked, label tags are upserted as type 3, and unmarked rows are deleted.
     */
    public void saveFolders(Folder folders) {

        database.beginTransaction();

        saveAllFolder();

        ContentValues values = new ContentValues();
        values.put("synced", 1);

        String[] path;
        String id;
        String title;
        for (Folder.Tag tag : folders.getTags()) {
            id = tag.getId();
            path = id.split("/");
            // Only label tags are kept: an id like "user/123/label/News" has path[2] "label" and
            // the title "News". Other tags are skipped.
            if (path[2].equals("label")) {
                title = path[3];
                values.put("id", id);
                values.put("sort_id", tag.getSortId());
                values.put("title", title);
                // Every label is written as type 3 on each folder sync. saveSubscriptions sets
                // type 1 on folders that subscriptions list, and a later saveFolders call writes 3
                // again.
                values.put("type", 3);

                long subsExist = DatabaseUtils.queryNumEntries(
                        database, "folder", "id = ?", new String[]{id});
                if (subsExist > 0) {
                    database.update("folder", values, "id = ?", new String[]{id});
                } else {
                    // old_first is only given to new rows and then removed, so updates to existing
                    // rows keep their stored value.
                    values.put("old_first", 0);
                    database.insert("folder", null, values);
                    values.remove("old_first");
                }
            }
        }

        saveUncategorizedFolder();

        // Sweep: folders not marked during this call are deleted, then the marks are reset to 0.
        database.delete("folder", "synced = ?", new String[] { "0" });
        clearColumn("folder", "synced");

        database.setTransactionSuccessful();
        database.endTransaction();
    }
    
    /**
     * Marks the listed items synced, and also unread for type 0 or starred for type 1; any other
     * type only sets synced. Items whose timestamp_usec is later than time are skipped, so only
     * items at or before time change.
     */
    public void updateArticleStatus(ItemIDs articles, int type, long time) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        
        switch (type) {
            case 0:
                values.put("read", 0);
                break;
            case 1:
                values.put("starred", 1);
                break;
        }

        List<String> ids = new ArrayList<>();
        List<ItemIDs.ItemRef> items = articles.getItemRefs();
        if (items != null) {
            Logger.log("updateLocalArticlesStatus", "Item num all = " + items.size());
            for (ItemIDs.ItemRef art : items) {
                if (Long.parseLong(art.getTimestampUsec()) > time) {
                    continue;
                }
                ids.add(art.getId());
            }
        }

        int count = ids.size();
        if (count > 0) {
            Logger.log("updateLocalArticlesStatus", "Item num old = " + count);

            final String[] idArray = ids.toArray(new String[count]);
            // One placeholder per id: for 3 ids the char array has length 2, giving "?,?," plus
            // "?" = "?,?,?"; for 1 id it is just "?".
            String placeHolders = new String(new char[--count]).replace("\0", "?,") + "?";
            database.update("article", values, "id IN " + "(" + placeHolders + ")", idArray);
        }
    }

    /**
     * Inserts a new account row with name and token; existing rows are not changed here.
     */
    public void saveAccount(Account account) {
        ContentValues values = new ContentValues(2);
        values.put("account", account.getAccount());
        values.put("auth_token", account.getAuthToken());
        database.insert("account", null, values);
    }
    
    /**
     * Stores the user id in the id column of the row for the current account name.
     */
    public void saveUserId(String userId) {
        String accountName = getAccount().getAccount();
        ContentValues values = new ContentValues(1);
        values.put("id", userId);
        database.update("account", values, "account = ?", new String[]{accountName});
    }

    /**
     * Upserts subscriptions with the same mark-and-sweep as saveFolders, then sets type 1 on every
     * folder whose id at least one subscription lists.
     */
    public void saveSubscriptions(List<Subscription> subscriptions) {
        List<String> ids = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        database.beginTransaction();
        for (Subscription subscription : subscriptions) {
            values.put("id", subscription.getId());
            values.put("sort_id", subscription.getSortid());
            values.put("title", subscription.getTitle());
            values.put("first_item_timestamp", subscription.getFirstitemmsec());
            values.put("subs_rss_url", subscription.getUrl());
            values.put("subs_html_url", subscription.getHtmlUrl());
            values.put("subs_icon_url", subscription.getIconUrl());

            List<Subscription.Category> folderIds = subscription.getCategories();
            String id;
            StringBuilder folderId = new StringBuilder();
            // No categories gives UNCATEGORIZED; otherwise ids are joined with a trailing "|", as
            // in "A|B|", and each distinct id is recorded once in ids.
            if (folderIds.size() == 0) {
                values.put("folder_id", "UNCATEGORIZED");
            } else {
                for (Subscription.Category category : folderIds) {
                    id = category.getId();
                    folderId.append(id).append("|");
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
                values.put("folder_id", folderId.toString());
            }
            long subsExist = DatabaseUtils.queryNumEntries(
                    database, "subscription", "id = ?", new String[]{subscription.getId()});
            if (subsExist > 0) {
                database.update("subscription", values, "id = ?", new String[]{subscription.getId()});
            } else {
                // As in saveFolders, old_first is set only on insert so existing rows keep theirs.
                values.put("old_first", 0);
                database.insert("subscription", null, values);
                values.remove("old_first");
            }
        }

        // Subscriptions not seen in this list are deleted, then the marks are reset for the next
        // sync.
        database.delete("subscription", "synced = ?", new String[]{"0"});
        clearColumn("subscription", "synced");

        int idCount = ids.size();
        if (idCount > 0) {
            final String[] idArray = ids.toArray(new String[idCount]);
            // Same placeholder build as updateArticleStatus; ids holds each category id once, so
            // no id is bound twice.
            String placeHolders = new String(new char[--idCount]).replace("\0", "?,") + "?";
            ContentValues folderValues = new ContentValues(1);
            folderValues.put("type", 1);
            database.update("folder", folderValues, "id IN " + "(" + placeHolders + ")", idArray);
        }
        
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
