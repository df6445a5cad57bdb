/*
 * Creates and migrates the SQLite schema behind OfflineStore. onCreate builds six tables in their
 * current layout: account, folder, subscription, article, content and operation_sync. onUpgrade
 * moves a version 1 database to that layout. The version 1 path rebuilds folder so that every
 * folder gets a type (0 for ALL, 2 for UNCATEGORIZED, 1 otherwise) and moves article bodies out of
 * article into content, keyed by article id. OfflineStore opens the helper with version 2, so
 * onCreate runs on a fresh install and onUpgrade runs only when a lower-version file already
 * exists.
 */
package com.evveno.listed.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Order matters here. The first update has no where clause and sets every folder to type 1,
     * then the next two override only the rows titled ALL and UNCATEGORIZED. Run the other way
     * round, those two rows would end up back at type 1.
     */
    private void setSpecialFolderTypes(SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues(1);
        contentValues.put("type", 1);
        db.update("folder", contentValues, null, null);

        // Set the type for the "ALL" folder
        contentValues.put("type", 0);
        db.update("folder", contentValues, "title = ?", new String[] { "ALL" });

        // Set the type for the "UNCATEGORIZED" folder
        contentValues.put("type", 2);
        db.update("folder", contentValues, "title = ?", new String[] { "UNCATEGORIZED" });
    }

    /**
     * Creates every table directly in its newest form, so a fresh database never goes through
     * onUpgrade. content and operation_sync have no primary key, so several rows may share an id;
     * getArticleContent, for one, reads only the first match.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String query;

        query = "create table account (" +
                "service text, " +
                "id text primary key, " +
                "account text, " +
                "auth_token text)";
        db.execSQL(query);

        query = "create table folder (" +
                "id text primary key, " +
                "sort_id text, " +
                "title text, " +
                "type integer, " +
                "first_item_timestamp integer, " +
                "newest_item_timestamp integer, " +
                "unread_count_offline integer, " +
                "starred_count_offline integer, " +
                "read_count_offline integer, " +
                "old_first integer, " +
                "synced integer)";
        db.execSQL(query);

        query = "create table subscription (" +
                "id text primary key, " +
                "folder_id text, " +
                "sort_id text, " +
                "title text, " +
                "first_item_timestamp integer, " +
                "newest_item_timestamp integer, " +
                "subs_rss_url text, " +
                "subs_html_url text, " +
                "subs_icon_url text, " +
                "unread_count_offline integer, " +
                "starred_count_offline integer, " +
                "read_count_offline integer, " +
                "old_first integer, " +
                "synced integer)";
        db.execSQL(query);

        query = "create table article (" +
                "id text primary key, " +
                "folder_id text, " +
                "title text, " +
                "published integer, " +
                "updated integer, " +
                "timestamp_usec integer, " +
                "article_url text, " +
                "author text, " +
                "summary text, " +
                "read integer, " +
                "starred integer, " +
                "pic_cache integer, " +
                "direction text, " +
                "subs_id text, " +
                "subs_title text, " +
                "subs_html_url text, " +
                "synced integer)";
        db.execSQL(query);

        query = "create table content ("
                + "id text, "
                + "content text)";
        db.execSQL(query);

        query = "create table operation_sync ("
                + "id text, "
                + "type integer, "
                + "timestamp integer)";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has a migration. Any other value matches no case and leaves the schema
        // untouched.
        switch (oldVersion) {
            /*
             * 升级数据库:
             * 重建分类表，将文章内容移动到content表
             */
            case 1:
                // All steps run in one transaction. If any statement throws, the exception is
                // printed, setTransactionSuccessful is skipped, and endTransaction rolls back
                // every step, so the version 1 tables stay as they were.
                db.beginTransaction();
                try {
                    // 为分类表更名
                    db.execSQL("ALTER TABLE folder RENAME TO temp");

                    // 设置新分类表
                    String query = "create table folder (" +
                            "id text primary key, " +
                            "sort_id text, " +
                            "title text, " +
                            "type integer, " +
                            "first_item_timestamp integer, " +
                            "newest_item_timestamp integer, " +
                            "unread_count_offline integer, " +
                            "starred_count_offline integer, " +
                            "read_count_offline integer, " +
                            "old_first integer, " +
                            "synced integer)";
                    db.execSQL(query);

                    // 将原表数据复制到新分类表
                    db.execSQL("INSERT INTO folder SELECT* FROM temp");

                    // The SELECT * copy just above matches columns by position, so temp must have
                    // these eleven columns in this same order. The type values it brings over are
                    // then replaced here.
                    setSpecialFolderTypes(db);

                    // temp has to be dropped now, because the article table is renamed to the same
                    // name a few steps below.
                    db.execSQL("DROP TABLE temp");

                    query = "create table content ("
                            + "id text, "
                            + "content text)";
                    // content must be filled from article before article is rebuilt, because the
                    // old article table is the only place that still holds the content column.
                    db.execSQL(query);

                    // 将原文章表的id, content添加到内容表
                    db.execSQL("INSERT INTO content SELECT id, content FROM article");

                    // 为文章表更名，以去掉content列
                    db.execSQL("ALTER TABLE article RENAME TO temp");

                    // 设置新文章表
                    query = "create table article (" +
                            "id text primary key, " +
                            "folder_id text, " +
                            "title text, " +
                            "published integer, " +
                            "updated integer, " +
                            "timestamp_usec integer, " +
                            "article_url text, " +
                            "author text, " +
                            "summary text, " +
                            "read integer, " +
                            "starred integer, " +
                            "pic_cache integer, " +
                            "direction text, " +
                            "subs_id text, " +
                            "subs_title text, " +
                            "subs_html_url text, " +
                            "synced integer)";
                    // The copy that follows names every column except content, which is how the
                    // rebuilt article table drops that column while keeping all its rows.
                    db.execSQL(query);

                    // 将原表数据复制到新文章表
                    db.execSQL("INSERT INTO article SELECT " +
                            "id, " +
                            "folder_id, " +
                            "title, " +
                            "published, " +
                            "updated, " +
                            "timestamp_usec, " +
                            "article_url, " +
                            "author, " +
                            "summary, " +
                            "read, " +
                            "starred, " +
                            "pic_cache, " +
                            "direction, " +
                            "subs_id, " +
                            "subs_title, " +
                            "subs_html_url, " +
                            "synced FROM temp");

                    // Dropping this second temp leaves only the new folder, content and article
                    // tables from this migration.
                    db.execSQL("DROP TABLE temp");

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

                break;
        }
    }
}
