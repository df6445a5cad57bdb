/*
 * Turns the rows of a database cursor into app objects, reading each column by its name. Every
 * reader starts with moveToFirst and advances with moveToNext, so each call reads the result set
 * again from its first row and leaves the cursor after the last row it read. An empty result gives
 * an empty list, or an Account with nothing set. No reader closes the cursor.
 */
package com.evveno.listed.core.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseCursor extends CursorWrapper {
    public DatabaseCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads only the first row and ignores any others; with no rows, this method sets none of the
     * returned Account's three fields.
     */
    public Account readAccount() {
        Account account = new Account();

        if (moveToFirst()) {
            account.setUserId(getString(getColumnIndex("id")));
            account.setAccount(getString(getColumnIndex("account")));
            account.setAuthToken(getString(getColumnIndex("auth_token")));
        }

        return account;
    }

    public List<Folder> readFolders() {
        List<Folder> folders = new ArrayList<>();

        // The do-while reads the row that moveToFirst lands on before it advances; a plain while
        // on moveToNext would skip that first row.
        if (moveToFirst()) {
            do {
                Folder folder = new Folder();
                folder.setId(getString(getColumnIndex("id")));
                folder.setTitle(getString(getColumnIndex("title")));
                folder.setUnreadCountOffline(getInt(getColumnIndex("unread_count_offline")));
                folder.setStarredCountOffline(getInt(getColumnIndex("starred_count_offline")));
                folder.setReadCountOffline(getInt(getColumnIndex("read_count_offline")));

                folders.add(folder);
            } while (moveToNext());
        }

        return folders;
    }

    public List<Feed> readFeeds() {
        List<Feed> feeds = new ArrayList<>();

        if (moveToFirst()) {
            do {
                Feed feed = new Feed();
                feed.setId(getString(getColumnIndex("id")));
                feed.setTitle(getString(getColumnIndex("title")));
                feed.setUnreadCountOffline(getInt(getColumnIndex("unread_count_offline")));
                feed.setReadCountOffline(getInt(getColumnIndex("read_count_offline")));
                feed.setStarredCountOffline(getInt(getColumnIndex("starred_count_offline")));


                // Drops any row equal, by Feed's own equals, to a feed already collected and keeps
                // the first one; each check scans the whole list, so three equal rows give one
                // feed.
                if (!feeds.contains(feed)) {
                    feeds.add(feed);
                }
            } while (moveToNext());
        }

        return feeds;
    }

    public List<Article> readArticles() {
        List<Article> articles = new ArrayList<>();

        if (moveToFirst()) {
            do {
                Article article = new Article();
                article.setId(getString(getColumnIndex("id")));
                article.setFolderId(getString(getColumnIndex("folder_id")));
                article.setTitle(getString(getColumnIndex("title")));
                article.setTimestampUsec(getLong(getColumnIndex("timestamp_usec")));
                article.setArticleUrl(getString(getColumnIndex("article_url")));
                article.setAuthor(getString(getColumnIndex("author")));
                article.setSummary(getString(getColumnIndex("summary")));
                article.setSubsId(getString(getColumnIndex("subs_id")));
                article.setSubsTitle(getString(getColumnIndex("subs_title")));
                // read and starred are taken as ints and passed on unchanged; this method does not
                // turn them into booleans.
                article.setRead(getInt(getColumnIndex("read")));
                article.setStarred(getInt(getColumnIndex("starred")));
                articles.add(article);
            } while (moveToNext());
        }

        return articles;
    }

    /**
     * Returns one OperationSync per row, with its id, type code and timestamp, in the cursor's row
     * order.
     */
    public List<OperationSync> readSyncOperations() {
        List<OperationSync> operations = new ArrayList<>();

        if (moveToFirst()) {
            do {
                OperationSync operation = new OperationSync();
                operation.setId(getString(getColumnIndex("id")));
                operation.setType(getInt(getColumnIndex("type")));
                operation.setTimestamp(getLong(getColumnIndex("timestamp")));
                operations.add(operation);
            } while (moveToNext());
        }

        return operations;
    }
}
