/*
 * Keeps the app's offline copy of accounts, folders, subscriptions and articles in one SQLite
 * database, and queues local read and star changes for a later sync with a server. getInstance
 * lazily creates a single instance, which holds the writable database for the application context.
 * Read and star changes go through applyArticleState and markArticlesRead: they update article,
 * adjust or recompute the cached counts in subscription and folder, and add rows to
 * operation_sync, which listOperationSyncs and deleteOperationSync then read and clear.
 * refreshCounts rebuilds all counts bottom up, from articles to subscriptions, then to folders,
 * then to the ALL folder.
 */
package com.evveno.listed.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evveno.listed.core.R;
import com.evveno.listed.core.cache.Logger;
import com.google.common.collect.Lists;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 包含各种CURD方法
 * 使用单例模式操作数据库
 * <p/>
 * Instances of this class should be obtained through
 * {@link #getInstance(Context)}.
 */
public class OfflineStore {
    /**
     * volatile is what makes the double-checked locking in getInstance work, since a thread that
     * reads a non-null value also sees a fully constructed store.
     */
    private static volatile OfflineStore instance;

    /**
     * The writable SQLite database storing the data.
     */
    protected SQLiteDatabase database;

    private Context appContext;

    /**
     * Get an initialized instance of {@link OfflineStore}.
     *
     * @param context
     *            The context the application is running in.
     * @return An initialized instance of {@link OfflineStore}.
     */
    public static OfflineStore getInstance(Context context) {
        // The first check skips the lock once the store exists. The second, inside the lock, stops
        // two threads that both saw null from each building a store.
        if (instance == null) {
            synchronized (OfflineStore.class) {
                if (instance == null) {
                    instance = new OfflineStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Holds only the application context, so the singleton never keeps an activity alive. Passing
     * version 2 to the helper makes getWritableDatabase run onCreate for a new file or onUpgrade
     * for a version 1 file before the database is used.
     */
    protected OfflineStore(Context context) {
        // Use the application context
        this.appContext = context.getApplicationContext();

        // Create the DatabaseHelper
        int DATABASE_VERSION = 2;
        final DatabaseHelper databaseHelper = new DatabaseHelper(appContext, "listed", null, DATABASE_VERSION);

        // Open the database
        this.database = databaseHelper.getWritableDatabase();
    }

    /**
     * 查询时间戳之前的未读文章ids
     * @param scope 作用域(0:所有, 1:分类, 2:列表)
     * @param id 对象id(UNCATEGORIZED, rss url)
     * @param timestamp 时间戳
     */
    private List<String> queryArticleIds(int scope, String id, long timestamp) {
        // Only unread articles (read = 0) at or before the timestamp are selected. Any scope other
        // than 1 or 2 adds no further filter and covers every article.
        String selection = "timestamp_usec <= ? and read = ?";
        String[] selectionArgs;
        if (scope == 1) {
            // folder_id can hold several ids joined by '|' (the count updaters split it that way),
            // so the folder is matched as a substring with LIKE '%id%' rather than by equality.
            selection += " and folder_id LIKE ?";
            selectionArgs = new String[]{Long.toString(timestamp),"0","%" + id + "%"};
        } else if (scope == 2) {
            selection += " and subs_id = ?";
            selectionArgs = new String[]{Long.toString(timestamp),"0",id};
        } else {
            selectionArgs = new String[]{Long.toString(timestamp),"0"};
        }

        Cursor cursor = database.query("article", new String[]{"id"}, selection, selectionArgs, null, null, null);

        List<String> articleIds = new ArrayList<>();
        // An empty result leaves moveToFirst false and returns an empty list, never null.
        if (cursor.moveToFirst())
        {
            do {
                articleIds.add(cursor.getString(cursor.getColumnIndex("id")));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return articleIds;
    }

    /**
     * 更新文章的状态
     */
    private void updateArticleField(String id, String field, int value) {
        // Writes a single integer column of one article row; field comes from applyArticleState
        // and is either read or starred.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(field, value);

        database.update("article", contentValues, "id = ?", new String[] { id });
    }

    /**
     * 获取普通分类和未分类的ids
     */
    private List<String> listFolderIds() {
        List<String> folderIds = new ArrayList<>();
        // Types 1 and 2 are the ordinary folders and UNCATEGORIZED, as set in DatabaseHelper, so
        // the ALL folder (type 0) is left out. This lets refreshCounts fill ALL separately in
        // resetFolderCounts.
        Cursor orderCursor = database.query("folder", new String[]{"id"}, "type IN(?,?)",
                new String[]{Integer.toString(1),Integer.toString(2)}, null, null, null);
        if (orderCursor.moveToFirst())
        {
            do {
                folderIds.add(orderCursor.getString(orderCursor.getColumnIndex("id")));
            } while (orderCursor.moveToNext());
        }
        orderCursor.close();

        return folderIds;
    }

    /**
     * 重新计算订阅的未读、收藏、已读数目(只算本地文章)
     */
    private void recomputeSubscriptionCounts() {
        // synced = 1 marks the subscriptions that have matching articles
        ContentValues contentValues = new ContentValues(1);
        // Each of the three blocks below follows the same pattern. Subscriptions that have
        // matching articles get their count and synced = 1; every row still at synced = 0 then
        // gets 0; finally synced goes back to 0 on all rows. Example: unread articles s1:3 and
        // none for s2 give s1 3 and s2 0. Stale counts are cleared only on rows whose synced is 0,
        // so the pass depends on synced being 0 when it starts, and each block restores that.
        contentValues.put("synced", 1);

        String subsId;

        {
            //Unread count
            Cursor cursor =
                    database.rawQuery("SELECT subs_id, COUNT(subs_id) FROM article WHERE read = ? GROUP BY subs_id"
                            , new String[] { "0" });

            // A copy, so that the per-row count added here does not leak into contentValues, which
            // later resets synced on every row.
            ContentValues contentValues2 = new ContentValues(contentValues);
            if (cursor.moveToFirst()) {
                do {
                    subsId = cursor.getString(cursor.getColumnIndex("subs_id"));
                    // The count column is read by its literal expression name, COUNT(subs_id),
                    // because the query gives it no alias.
                    contentValues2.put("unread_count_offline", cursor.getInt(cursor.getColumnIndex("COUNT(subs_id)")));
                    database.update("subscription", contentValues2, "id = ?", new String[]{subsId});
                } while (cursor.moveToNext());
            }
            cursor.close();

            // 将剩余的置为0
            contentValues2.put("unread_count_offline", 0);
            database.update("subscription", contentValues2, "synced = ?", new String[]{"0"});

            contentValues.put("synced", 0);
            database.update("subscription", contentValues, null, null);
        }

        {
            // Back to 1 for the starred block, since the previous block's last step set
            // contentValues to synced = 0.
            contentValues.put("synced", 1);

            //Starred count
            Cursor cursor =
                    database.rawQuery("SELECT subs_id, COUNT(subs_id) FROM article WHERE starred = ? GROUP BY subs_id"
                            , new String[]{"1"});

            ContentValues contentValues2 = new ContentValues(contentValues);
            if (cursor.moveToFirst()) {
                do {
                    subsId = cursor.getString(cursor.getColumnIndex("subs_id"));
                    contentValues2.put("starred_count_offline"
                            , cursor.getInt(cursor.getColumnIndex("COUNT(subs_id)")));
                    database.update("subscription", contentValues2, "id = ?", new String[]{subsId});
                } while (cursor.moveToNext());
            }
            cursor.close();

            // 将剩余的置为0
            contentValues2.put("starred_count_offline", 0);
            database.update("subscription", contentValues2, "synced = ?", new String[]{"0"});

            contentValues.put("synced", 0);
            database.update("subscription", contentValues, null, null);
        }

        {
            // This third count takes read articles that are not starred, the same set that
            // listArticles returns for scope 2.
            contentValues.put("synced", 1);

            //Read (unstarred) count
            Cursor cursor =
                    database.rawQuery("SELECT subs_id, COUNT(subs_id) FROM article WHERE read = ? and starred = ? GROUP BY subs_id"
                            , new String[]{"1", "0"});

            ContentValues contentValues2 = new ContentValues(contentValues);
            if (cursor.moveToFirst()) {
                do {
                    subsId = cursor.getString(cursor.getColumnIndex("subs_id"));
                    contentValues2.put("read_count_offline"
                            , cursor.getInt(cursor.getColumnIndex("COUNT(subs_id)")));
                    database.update("subscription", contentValues2, "id = ?", new String[]{subsId});
                } while (cursor.moveToNext());
            }
            cursor.close();

            // 将剩余的置为0
            contentValues2.put("read_count_offline", 0);
            database.update("subscription", contentValues2, "synced = ?", new String[]{"0"});

            contentValues.put("synced", 0);
            database.update("subscription", contentValues, null, null);
        }
    }

    /**
     * 重新计算“全部”分类(type=0)的未读、收藏、已读数目
     */
    private void resetFolderCounts() {
        // The ALL row is zeroed first because the sum below runs over every folder row, ALL
        // included. Example: folders with unread 3 and 2, and an old ALL value of 5: zeroing gives
        // 3 + 2 + 0 = 5, while skipping it would give 10.
        ContentValues contentValues = new ContentValues(3);
        contentValues.put("unread_count_offline", 0);
        contentValues.put("starred_count_offline", 0);
        contentValues.put("read_count_offline", 0);
        database.update("folder", contentValues, "type = ?", new String[]{String.valueOf(0)});

        String query = "SELECT Sum(unread_count_offline) AS unread_count_offline"
                + ", Sum(starred_count_offline) AS starred_count_offline"
                + ", Sum(read_count_offline) AS read_count_offline"
                + " FROM folder";
        Cursor countCursor = database.rawQuery(query, null);
        if (countCursor.moveToFirst()) {
            contentValues.put("unread_count_offline", countCursor.getLong(countCursor.getColumnIndex("unread_count_offline")));
            contentValues.put("starred_count_offline", countCursor.getLong(countCursor.getColumnIndex("starred_count_offline")));
            contentValues.put("read_count_offline", countCursor.getLong(countCursor.getColumnIndex("read_count_offline")));
            countCursor.close();
            database.update("folder", contentValues, "type = ?", new String[]{Integer.toString(0)});
        }
    }

    /**
     * 删除过期的、已读的文章
     */
    private void deleteOldArticles() {
        // The preference stores the number of days as a string, with "1" as the default; a value
        // that is not a number makes parseLong throw. The cutoff is in milliseconds and is
        // multiplied by 1000 to match the microsecond timestamp_usec. Example: 1 day is 86,400,000
        // ms before now, then times 1000.
        long daysToStore = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(appContext
                        .getString(R.string.prefs_days_to_store_read_articles), "1"));
        String[] whereArgs = new String[]{
                Long.toString((System.currentTimeMillis() - daysToStore * 24 * 60 * 60 * 1000) * 1000),
                Integer.toString(1), Integer.toString(1)};
        // Only articles that are read and not starred are removed; starred articles are kept
        // whatever their age.
        database.delete("article", "timestamp_usec < ? and read = ? and starred != ?", whereArgs);

        // Clean up the content not related to any article
        database.execSQL("DELETE FROM content WHERE id NOT IN (SELECT id FROM article)");
    }

    /**
     * Fetches the folders (except those of type 3) that have a non-zero count
     * for the given scope from the database.
     *
     * @param scope
     *            The count to check: 0 for unread, 1 for starred, otherwise read.
     * @return A {@link List} of {@link Folder} instances.
     */
    public List<Folder> listFolders(int scope) {
        // Type 3 folders are always excluded. Sorting by type lists ALL (0) first, then ordinary
        // folders (1), then UNCATEGORIZED (2).
        String[] projection = new String[]{
                "id",
                "title",
                "unread_count_offline",
                "starred_count_offline",
                "read_count_offline"};
        StringBuilder selection = new StringBuilder();
        selection.append("type").append(" != ?").append(" and ");
        if (scope == 0) {
            selection.append("unread_count_offline");
        } else if (scope == 1){
            selection.append("starred_count_offline");
        } else {
            selection.append("read_count_offline");
        }
        selection.append(" != ?");
        String[] selectionArgs = new String[]{Integer.toString(3),"0"};
        String sortOrder = "type";

        Cursor cursor = database.query("folder", projection, selection.toString(), selectionArgs, null, null, sortOrder);

        DatabaseCursor dbCursor = new DatabaseCursor(cursor);
        List<Folder> folders = dbCursor.readFolders();
        dbCursor.close();

        return folders;
    }

    /**
     * Fetches the subscriptions that have a non-zero count for the given
     * scope from the database.
     *
     * @param folderId
     *            Only return feeds assigned to folders identified by this id.
     *            If {@code null} is given, all feeds will be returned.
     * @param scope
     *            The count to check: 0 for unread, 1 for starred, otherwise read.
     * @return A {@link List} of {@link Feed} instances.
     */
    public List<Feed> listSubscriptions(String folderId, int scope) {
        String[] projection = new String[]{
                "id",
                "title",
                "unread_count_offline",
                "starred_count_offline",
                "read_count_offline"
        };
        // The count column is picked by scope, and the row is kept only when that count is
        // non-zero.
        StringBuilder selection = new StringBuilder();
        if (scope == 0) {
            selection.append("unread_count_offline");
        } else if (scope == 1){
            selection.append("starred_count_offline");
        } else {
            selection.append("read_count_offline");
        }
        selection.append(" != ?");
        String[] selectionArgs;
        if (folderId != null) {
            // Substring match, because a subscription's folder_id can list several folders.
            selection.append(" and ").append("folder_id").append(" LIKE ?");
            selectionArgs = new String[]{"0", "%" + folderId + "%"};
        } else {
            selectionArgs = new String[]{"0"};
        }
        String sortOrder = null;

        Cursor cursor = database.query("subscription", projection, selection.toString(), selectionArgs, null, null, sortOrder);

        DatabaseCursor dbCursor = new DatabaseCursor(cursor);
        List<Feed> subscriptions = dbCursor.readFeeds();
        dbCursor.close();

        return subscriptions;
    }

    /**
     * Fetches the articles from the database matching the given parameters.
     *
     * @param streamId
     *            Stream id (list or folder)
     * @param scope
     *            The scope of the fetch: 0 for unread, 1 for starred,
     *            2 for read unstarred articles.
     * @param type
     *            The type of stream: 0 for all, 1 for folder, 2 for list
     * @return A {@link List} of {@link Article} instances.
     */
    public List<Article> listArticles(String streamId, int scope, int type) {
        String[] projection = new String[]{
                "id",
                "folder_id",
                "title",
                "timestamp_usec",
                "article_url",
                "author",
                "summary",
                "read",
                "starred",
                "subs_id",
                "subs_title"
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        // Each scope and type pair builds its own filter. If scope or type is outside the listed
        // values, selection stays null and the query returns every article.
        if (scope == 0) {
            if (type == 0) {
                selection = "read = ?";
                selectionArgs = new String[]{"0"};
            } else if (type == 1) {
                selection = "folder_id LIKE ? and read = ?";
                selectionArgs = new String[]{"%" + streamId + "%", "0"};
            } else if (type == 2) {
                selection = "subs_id = ? and read = ?";
                selectionArgs = new String[]{streamId, "0"};
            }
        } else if (scope == 1) {
            if (type == 0) {
                selection = "starred = ?";
                selectionArgs = new String[]{"1"};
            } else if (type == 1) {
                selection = "folder_id LIKE ? and starred = ?";
                selectionArgs = new String[]{"%" + streamId + "%", "1"};
            } else if (type == 2) {
                selection = "subs_id = ? and starred = ?";
                selectionArgs = new String[]{streamId, "1"};
            }
        } else if (scope == 2) {
            if (type == 0) {
                selection = "read = ? and starred = ?";
                selectionArgs = new String[]{"1", "0"};
            } else if (type == 1) {
                selection = "folder_id LIKE ? and read = ? and starred = ?";
                selectionArgs = new String[]{"%" + streamId + "%", "1", "0"};
            } else if (type == 2) {
                selection = "subs_id = ? and read = ? and starred = ?";
                selectionArgs = new String[]{streamId, "1", "0"};
            }
        }

        // Newest first by microsecond timestamp, whatever the filter.
        sortOrder = "timestamp_usec DESC";

        Cursor cursor = database.query("article", projection, selection, selectionArgs, null, null, sortOrder);

        DatabaseCursor dbCursor = new DatabaseCursor(cursor);
        List<Article> articles = dbCursor.readArticles();
        dbCursor.close();

        return articles;
    }

    /**
     * Removes all accounts, folders, subscriptions, articles and sync
     * operations from the database.
     */
    public void clearAll() {
        // content rows are not deleted here; the orphan cleanup in deleteOldArticles, run from
        // resetSyncState, later removes rows that no longer match any article.
        database.beginTransaction();
        database.delete("account", null, null);
        database.delete("folder", null, null);
        database.delete("subscription", null, null);
        database.delete("article", null, null);
        database.delete("operation_sync", null, null);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Marks the articles matching the given scope as Read.
     *
     * @param scope
     *            The scope of this operation: 0 for all, 1 for folder,
     *            otherwise subscription
     * @param id
     *            The id of the Folder or Feed if the scope is folder
     *            or subscription respectively. It is not used if the
     *            scope is all.
     * @param timestampUsec
     *            Microseconds timestamp up to which articles are marked.
     */
    public void markArticlesRead(int scope, String id, long timestampUsec) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("read", 1);

        StringBuilder selection = new StringBuilder();
        selection.append("timestamp_usec").append(" <= ?");
        List<String> articleIds;
        String[] selectionArgs;

        // The ids are read before the update because queryArticleIds selects read = 0; after the
        // update it would find none of them.
        database.beginTransaction();

        if (scope == 0) {
            // The update below has no read = 0 filter, so it also rewrites rows that are already
            // read; only the queued ids are limited to unread ones.
            articleIds = queryArticleIds(scope, id, timestampUsec);
            selectionArgs = new String[]{Long.toString(timestampUsec)};
        } else if (scope == 1) {
            articleIds = queryArticleIds(scope, id, timestampUsec);
            selection.append(" and ").append("folder_id").append(" LIKE ?");
            selectionArgs = new String[]{Long.toString(timestampUsec), "%" + id + "%"};
        } else {
            articleIds = queryArticleIds(scope, id, timestampUsec);
            selection.append(" and ").append("subs_id").append(" = ?");
            selectionArgs = new String[]{Long.toString(timestampUsec), id};
        }

        // 更新文章的状态
        database.update("article", contentValues, selection.toString(), selectionArgs);

        // refreshCounts opens its own transaction, which nests inside this one, so its count
        // changes commit or roll back together with the article update.
        refreshCounts();

        // 将标记已读的ids全部添加到同步事项
        queueSync(id, 4, timestampUsec, articleIds);

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Applies the given action to the article and queues it for synchronization.
     *
     * @param article
     *            The article.
     * @param action
     *            The action of this operation: 0 and 2 change the read state,
     *            any other value changes the starred state.
     * @param unread
     *            If {@code true}, the read and unread counts are left unchanged.
     */
    public void applyArticleState(Article article, int action, boolean unread) {
        // action 2 marks read and 0 marks unread; 1 stars and any other value unstars. queueSync
        // treats actions that differ by 2 as cancelling each other.
        database.beginTransaction();

        String field = null;
        int value = 0;
        if (action == 2 || action == 0) {
            field = "read";
            if (action == 2) {
                value = 1;
            } else {
                value = 0;
            }
            // A delta of +1 moves one article from the unread to the read count of its folders,
            // the ALL folder and its subscription; -1 moves it back.
            if (!unread) updateReadCounts(article.getFolderId(), new String[]{article.getSubsId()}, (value == 1 ? 1 : -1));
        } else {
            field = "starred";
            if (action == 1) {
                value = 1;
            } else {
                value = 0;
            }
            // Starred counts always move by one, unlike read counts, which the unread flag can
            // leave unchanged.
            updateStarredCounts(article.getFolderId(), article.getSubsId(), (value == 1 ? 1 : -1));
        }
        updateArticleField(article.getId(), field, value);

        // Passing null article ids sends this through queueSync's single-operation path, where it
        // can merge with or cancel an earlier queued change.
        queueSync(article.getId(), action, 0L, null);

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 根据type删除同步事项
     * @param articleIds 文章ids
     * @param type 类型
     */
    public void deleteOperationSync(List<String> articleIds, int type) {
        // An empty list does nothing and opens no transaction.
        if (articleIds.size() > 0) {
            String _type = Integer.toString(type);

            // Splits the ids into chunks no larger than the resource limit, so no single delete
            // binds more placeholders than that limit plus the type.
            List<List<String>> lists = Lists.partition(articleIds, appContext.getResources().getInteger(R.integer.sqlite_in_clause_placeholder_limit));

            database.beginTransaction();
            for (List<String> list : lists) {
                // The type is appended as the last bound argument, so the IN list gets arr.length
                // - 1 placeholders. For example, 3 ids give "id IN (?,?,?) and type = ?" with 4
                // arguments, put in a copy so that the caller's list is left as it was.
                List<String> args = new ArrayList<>(list);
                args.add(_type);
                String[] arr = args.toArray(new String[args.size()]);

                database.delete("operation_sync", "id IN ("
                        + TextUtils.join(",", Collections.nCopies(arr.length - 1, "?")) + ")"
                        + " and type = ?", arr);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * 根据id获取文章内容
     * @param id 文章id
     * @return 文章内容
     */
    public String getArticleContent(String id) {
        String[] projection = {"content"};
        // Returns null when no content row exists. If several rows share the id, only the first is
        // returned.
        Cursor cursor = database.query("content", projection, "id = ?", new String[]{id}, null, null, null);

        String content = null;
        if (cursor.moveToFirst()) {
            content = cursor.getString(cursor.getColumnIndex("content"));
        }
        cursor.close();
        return content;
    }

    /**
     * 根据type读取所有同步事项
     * @param type 同步操作类型
     * @return 同步事项列表
     */
    public List<OperationSync> listOperationSyncs(int type) {
        // Reads every column, so DatabaseCursor receives id, type and timestamp for each row.
        Cursor cursor = database.query("operation_sync", null, "type = ?", new String[]{Integer.toString(type)}, null, null, null);
        DatabaseCursor dbCursor = new DatabaseCursor(cursor);
        List<OperationSync> articles = dbCursor.readSyncOperations();
        dbCursor.close();

        return articles;
    }

    /**
     * 删除所有的account
     */
    public void clearAccounts() {
        database.delete("account", null, null);
    }

    /**
     * 读取Account表唯一的账户
     * @return account
     */
    public Account getAccount() {
        // No filter is applied, so whatever readAccount does with the cursor decides which row is
        // returned when there are several.
        Cursor cursor = database.query("account", null, null, null, null, null, null);
        DatabaseCursor dbCursor = new DatabaseCursor(cursor);
        Account account = dbCursor.readAccount();
        dbCursor.close();

        return account;
    }

    /**
     * 重置Sync标识为0
     */
    public void resetSyncState() {
        // Order matters: articles still at synced = 0 are changed first, and only afterwards is
        // synced reset on every row. In the reverse order, every article would be marked read and
        // unstarred.
        database.beginTransaction();

        // 将未与服务器同步的文章标记为已读和未收藏
        ContentValues cv = new ContentValues();
        cv.put("read", 1);
        cv.put("starred", 0);
        database.update("article", cv, "synced = ?", new String[]{"0"});
        Logger.log("updateSync", "0");

        // set synced = "0" for all articles
        // for the next synchronization
        cv.clear();
        cv.put("synced", 0);
        // After this, every article is at synced 0 until the next synchronization sets it again,
        // which is what the first update relies on next time.
        database.update("article", cv, null, null);
        Logger.log("updateSync", "1");

        // Old articles are deleted before the recount, so the new counts do not include them.
        deleteOldArticles();

        refreshCounts();

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * 重新计算全部、分类、订阅下的未读、收藏、已读数目并更新到数据库，
     * 然后发送syncAll事件
     */
    public void refreshCounts() {
        // Each step reads what the previous one wrote: subscription counts come from articles,
        // folder counts from subscriptions, and the ALL folder from the other folders.
        List<String> feedIds = listSubscriptionIds(null);

        database.beginTransaction();

        // 重新计算订阅的未读、收藏、已读数目
        recomputeSubscriptionCounts();
        feedIds.clear();
        // 重新计算订阅的未读计数到分类
        refreshFolderCounts(listFolderIds());
        // 重新计算全部的未读、收藏、已读数目
        resetFolderCounts();

        database.setTransactionSuccessful();
        database.endTransaction();
        // Posted after this method's transaction ends. When a caller's transaction encloses it,
        // that outer transaction has not yet finished at this point.
        EventBus.getDefault().post("syncAll");
    }

    /**
     * null returns every subscription; otherwise folder_id is matched as a substring.
     */
    private List<String> listSubscriptionIds(String folderId) {
        List<String> subscriptionIds = new ArrayList<>();
        Cursor idCursor;
        if (folderId == null) {
            idCursor = database.query("subscription", new String[]{"id"}, null, null, null, null, null);
        } else {
            idCursor = database.query("subscription", new String[]{"id"}, "folder_id LIKE ?",
                    new String[]{"%" + folderId + "%"}, null, null, null);
        }
        if (idCursor.moveToFirst()) {
            do {
                subscriptionIds.add(idCursor.getString(idCursor.getColumnIndex("id")));
            } while (idCursor.moveToNext());
        }
        idCursor.close();
        return subscriptionIds;
    }

    /**
     * 将已读、未读、收藏、取消收藏等操作添加到operation_sync表
     * @param id 对象id
     * @param type 操作类型
     * @param timestampUsec 时间戳(作用域)
     * @param articleIds 文章ids; 不为null时以类型2批量添加
     */
    private void queueSync(String id, int type, long timestampUsec, List<String> articleIds) {
        // A single operation (null ids) is merged with any rows already queued for the same id. A
        // list of ids is inserted as a batch.
        if (articleIds == null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", id);
            contentValues.put("type", type);
            contentValues.put("timestamp", timestampUsec);
            // Check if this operation is already queued, or if we just cancelled an earlier operation
            Cursor cursor = database.query("operation_sync", null, "id = ?"
                    , new String[]{id}, null, null, null);
            // True when at least one row with this id is already queued; the cursor then sits on
            // the first of those rows.
            boolean alreadyQueued = cursor.moveToFirst();
            if (!alreadyQueued) {
                cursor.close();
                // UNCATEGORIZED is not queued itself. Instead, each subscription whose folder_id
                // contains it gets a row with the same type and timestamp, and nothing is queued
                // if there is none.
                if (id.equals("UNCATEGORIZED")) {
                    // If this is the uncategorized category, add an entry for affected feed
                    List<String> feedsToSync = listSubscriptionIds(id);
                    if (feedsToSync.size() > 0) {
                        for (String feedId : feedsToSync) {
                            contentValues.put("id", feedId);
                            database.insert("operation_sync", null, contentValues);
                        }
                    }
                } else {
                    // Line up the operation
                    database.insert("operation_sync", null, contentValues);
                }
            } else {
                // For type 4 the existing row with this id is overwritten with the new type and
                // timestamp instead of adding another.
                if (type == 4) {
                    // Already queued, update the existing entry
                    cursor.close();
                    database.update("operation_sync", contentValues, "id = ?", new String[]{id});
                } else {
                    boolean cancelled = false;
                    // Check if this operation cancels a similar operation
                    do {
                        int previousType = cursor.getInt(cursor.getColumnIndex("type"));

                        // The same operation is already queued for this id, so nothing is added.
                        if (type == previousType) {
                            cursor.close();
                            return;
                        }

                        // Types that differ by 2 are opposite changes: 0 and 2 are unread and
                        // read, 1 and 3 are star and unstar, as set in applyArticleState.
                        if (Math.abs(type - previousType) == 2) {
                            // The operation cancels each other
                            cancelled = true;
                            cursor.close();
                            break;
                        }
                    } while (cursor.moveToNext());

                    if (cancelled) {
                        // Removes every queued row with this id, not just the opposite operation.
                        database.delete("operation_sync", "id = ?", new String[]{id});
                    } else {
                        database.insert("operation_sync", null, contentValues);
                        cursor.close();
                    }
                }
            }
        } else {
            if (articleIds.size() > 0) {
                List<List<String>> lists = Lists.partition(articleIds, appContext.getResources().getInteger(R.integer.sqlite_in_clause_placeholder_limit));
                for (List<String> list : lists) {
                    int size = list.size();

                    String[] arr = list.toArray(new String[size]);

                    String s = "";
                    if (size > 1) {
                        // Builds one UNION ALL branch for each id after the first. Example: 3 ids
                        // give "SELECT ? AS id, 2 AS type, 0 AS timestamp UNION ALL SELECT ?, 2, 0
                        // UNION ALL SELECT ?, 2, 0", with one placeholder per id.
                        s = new String(new char[size - 1]).replace("\0", " UNION ALL SELECT ?, 2, 0 ");
                    }

                    database.execSQL("INSERT INTO operation_sync SELECT ? AS id, 2 AS type, 0 AS timestamp" + s, arr);
                }
            }
        }
    }

    /**
     * 更新分类(标星)间接影响订阅
     * @param folderIds 分类ids
     * @param feedId 订阅id
     * @param count 数目
     */
    private void updateStarredCounts(String folderIds, String feedId, int count) {
        // 分类
        if (folderIds != null) {
            // 找到文章的所有分类，包括 type=0(ALL)类别
            String[] arr = (folderIds + "|" + Integer.toString(0)).split("\\|");

            // 更新这些分类
            database.execSQL("UPDATE folder SET starred_count_offline = starred_count_offline"
                    + " + " + count + " WHERE id IN"
                    + " (" + new String(new char[arr.length - 2]).replace("\0", "?,") + "?)"
                    +
                    " OR type = ?", arr);
        }

        // 更新订阅
        if (feedId != null) {
            // The same ±1 delta is added to the one subscription; count is an int concatenated
            // straight into the SQL, so only the id is bound.
            database.execSQL("UPDATE subscription SET starred_count_offline"
                    + " = starred_count_offline + " + count + " WHERE id = ?",
                    new String[]{feedId});
        }
    }

    /**
     * 更新分类(已读)间接影响订阅
     * @param folderIds 分类ids
     * @param feedIds 订阅ids
     * @param count 数目
     */
    private void updateReadCounts(String folderIds, String feedIds[], long count) {
        // 分类
        if (folderIds != null) {
            // 找到文章的所有分类，包括 type=0(ALL)类别
            String[] arr = (folderIds + "|" + Integer.toString(0)).split("\\|");

            // Appending "|0" makes the last array element the type argument, so the IN list gets
            // arr.length - 1 placeholders. Example: "f1|f2" gives [f1, f2, 0] and "IN (?,?) OR
            // type = ?", which also updates the ALL folder. Unread goes down by count and read
            // goes up by the same amount.
            database.execSQL("UPDATE folder SET unread_count_offline = unread_count_offline"
                    + " - " + count + ", read_count_offline = read_count_offline + " + count
                    + " WHERE id IN (" + new String(new char[arr.length - 2]).replace("\0", "?,") + "?)"
                    + " OR type = ?", arr);
        }

        // 订阅
        if (feedIds != null) {
            // n subscription ids give n placeholders: n - 1 copies of "?," followed by a final
            // "?".
            database.execSQL("UPDATE subscription SET unread_count_offline = unread_count_offline"
                    + " - " + count + ", read_count_offline = read_count_offline + " + count + " WHERE id"
                    + " IN (" + new String(new char[feedIds.length - 1]).replace("\0", "?,") + "?)"
                    , feedIds);
        }
    }

    /**
     * 刷新分类下所有订阅的计数(未读，星标，已读)
     * @param folderIds 分类ids
     */
    private void refreshFolderCounts(List<String> folderIds) {
        // cv is reused for each folder; all three values are overwritten before each update. A
        // subscription listed under several folders is counted in each of them, because folder_id
        // is matched as a substring.
        ContentValues cv = new ContentValues(3);
        for (String folderId : folderIds) {
            String query = "SELECT Sum(unread_count_offline) AS unread_count_offline"
                    + ", Sum(starred_count_offline) AS starred_count_offline"
                    + ", Sum(read_count_offline) AS read_count_offline"
                    + " FROM subscription"
                    + " WHERE folder_id LIKE ?";

            Cursor countCursor = database.rawQuery(query, new String[]{"%" + folderId + "%"});
            if (countCursor.moveToFirst()) {
                cv.put("unread_count_offline", countCursor.getLong(countCursor.getColumnIndex("unread_count_offline")));
                cv.put("starred_count_offline", countCursor.getLong(countCursor.getColumnIndex("starred_count_offline")));
                cv.put("read_count_offline", countCursor.getLong(countCursor.getColumnIndex("read_count_offline")));
                countCursor.close();
                database.update("folder", cv, "id = ?", new String[]{folderId});
            }
        }
    }

}
