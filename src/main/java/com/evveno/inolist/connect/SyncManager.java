/*
 * Drives the network side of a sync: it builds Volley requests for the reader service, queues them
 * through RequestManager and leaves each response to a listener object. Two counters held in this
 * singleton coordinate the flow. uploadCount is decremented through onUploadDone until the folder
 * list is requested, and endSyncStep through onSyncStepDone until the sync state is reset. Article
 * pages are requested with downloadStreamPage and item id lists with downloadStream. Stream ids
 * are built from the account's user id plus prefix and suffix string resources, so the stored
 * account needs a user id before those methods run.
 */
package com.evveno.inolist.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.android.volley.Request;

import com.evveno.inolist.R;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.connect.request.EditTagRequest;
import com.evveno.inolist.connect.request.InoFormRequest;
import com.evveno.inolist.connect.request.InoRequest;
import com.evveno.inolist.connect.request.LoginRequest;
import com.evveno.inolist.connect.request.TimestampRequest;
import com.evveno.inolist.connect.request.listener.ArticleStreamListener;
import com.evveno.inolist.connect.request.listener.FolderListener;
import com.evveno.inolist.connect.request.listener.ItemIdsListener;
import com.evveno.inolist.connect.request.listener.ItemStatusListener;
import com.evveno.inolist.connect.request.listener.LoginListener;
import com.evveno.inolist.connect.request.listener.MarkArticlesListener;
import com.evveno.inolist.connect.request.listener.SubscriptionListener;
import com.evveno.inolist.connect.request.listener.UserInfoListener;
import com.evveno.inolist.service.SyncService;
import com.evveno.listed.core.db.OperationSync;
import com.evveno.listed.core.cache.AppPreferences;
import com.evveno.listed.core.cache.Logger;
import com.evveno.listed.core.net.CacheClearListener;
import com.evveno.listed.core.net.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncManager {

    private static SyncManager instance;
    private Context appContext;
    private RequestManager requestQueue;
    /**
     * Outstanding upload slots: 5 at the start, one for each edit-tag kind 0 to 3 plus one for
     * mark-all-as-read, raised further when several mark-all-as-read entries exist; reaching 0 in
     * onUploadDone queues the folder download.
     */
    private int uploadCount;
    /**
     * Parts of a sync still to report through onSyncStepDone before the sync counts as finished;
     * set back to 2 after each finish.
     */
    private int endSyncStep;
    private SyncDatabase database;

    private SyncManager(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not hold
        // an activity or service beyond its life.
        appContext = context.getApplicationContext();
        requestQueue = RequestManager.getInstance(appContext);
        database = SyncDatabase.getInstance(appContext);
        endSyncStep = 2;
    }

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager(context);
        }
        return instance;
    }

    /**
     * Appends params to url and returns only the query part, which is used as a request body. A
     * url with no query and params {n=100} yields n=100. Any query already in url stays in front,
     * pair order follows HashMap iteration, and getQuery returns the decoded form.
     */
    private String buildQuery(String url, Map<String, String> params) {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return uriBuilder.build().getQuery();
    }

    /**
     * Category 0 picks the unread title and any other value the starred title. Part 0 adds no
     * count; otherwise the count string receives 100 * part, so part 3 passes 300, matching the
     * page size of 100 set in syncUnreadArticles.
     */
    private void updateNotification(int category, int part) {
        int title = category == 0 ?
                R.string.notification_content_unread_downloading :
                R.string.notification_content_starred_downloading;
        String process = part == 0 ?
                "" :
                appContext.getString(R.string.notification_content_downloading_count, 100 * part);
        SyncService.showSyncNotification(appContext.getString(title) + process);
    }

    /**
     * Maps an operation kind from uploadLocalChanges to an edit-tag action and tag suffix: 2 adds
     * read, 1 adds starred, 0 removes read, and any other value (3 in the upload loop) removes
     * starred. Both builders are appended to, so callers pass fresh empty ones.
     */
    private void appendOperation(StringBuilder operate, StringBuilder tag, int operation) {
        switch (operation) {
            case 2:
                operate.append("a");
                tag.append(appContext.getString(R.string.ino_stream_id_suffix_read));
                break;
            case 1:
                operate.append("a");
                tag.append(appContext.getString(R.string.ino_stream_id_suffix_starred));
                break;
            case 0:
                operate.append("r");
                tag.append(appContext.getString(R.string.ino_stream_id_suffix_read));
                break;
            default:
                operate.append("r");
                tag.append(appContext.getString(R.string.ino_stream_id_suffix_starred));
                break;
        }
    }

    /**
     * The error listener gets the login request tag, the same one authenticate uses.
     */
    public void syncUserInfo() {
        InoRequest request = new InoRequest(
                appContext.getString(R.string.ino_user_info),
                new UserInfoListener(appContext),
                new CacheClearListener(appContext, appContext.getString(R.string.request_tag_login)),
                appContext);
        requestQueue.add(request);
    }

    /**
     * Starts the unread download at page 0 with category 0, so the first notification shows the
     * unread title without a count.
     */
    public void syncUnreadArticles(long timestamp, long starredTimestamp, Handler handler) {
        String userID = database.getAccount().getUserId(),
                url = appContext.getString(R.string.ino_article_list)
                        + appContext.getString(R.string.ino_stream_id_prefix_user)
                        + userID
                        + appContext.getString(R.string.ino_stream_id_suffix_all);
        Map<String, String> params = new HashMap<>();
        // Asks for 100 items per page and sets the exclude-target param to the user's read stream.
        params.put(appContext.getString(R.string.ino_stream_content_number), "100");
        params.put(appContext.getString(R.string.ino_stream_content_ex_target),
                appContext.getString(R.string.ino_stream_id_prefix_user)
                        + userID
                        + appContext.getString(R.string.ino_stream_id_suffix_read)
        );

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The day limit is stored as a string preference; -1, which is also the default, means no
        // limit. A value that is not a whole number makes Long.parseLong throw.
        String daySettings = sp.getString(appContext.getString(R.string.prefs_days_to_sync_unread_articles), "-1");

        long days = Long.parseLong(daySettings);
        if (days == -1) {
            params.put(appContext.getString(R.string.ino_stream_content_start_time), String.valueOf(timestamp));
        } else {
            // Cut-off in microseconds: days * 86,400,000 ms before now, times 1000; with days = 7
            // that is now minus 604,800,000 ms, scaled by 1000. The larger of the cut-off and
            // timestamp is used, so the start never moves earlier than the passed timestamp.
            long specialTime = (System.currentTimeMillis() - days * 24 * 3600 * 1000) * 1000;
            long time = timestamp > specialTime ? timestamp : specialTime;
            params.put(appContext.getString(R.string.ino_stream_content_start_time), String.valueOf(time));
        }

        downloadStreamPage(url, userID, params, true,
                0, starredTimestamp, handler, 0);
    }

    /**
     * Queues one edit-tag POST per operation kind 0 to 3 that has pending entries, then one
     * mark-all-as-read request per kind-4 entry. Each kind with nothing pending calls onUploadDone
     * at once instead. With nothing pending at all, the five direct calls take uploadCount from 5
     * to 0 and the folder list is requested straight away.
     */
    public void uploadLocalChanges(Handler handler) {
        uploadCount = 5;
        String tag = appContext.getString(R.string.request_tag_upload);
        for (int i = 0; i < 4; i++) {

            List<OperationSync> opSync = database.listOperationSyncs(i);

            if (opSync.size() > 0) {

                List<String> ids = new ArrayList<>();
                for (OperationSync operationSync : opSync) {
                    ids.add(operationSync.getId());
                }

                StringBuilder operate = new StringBuilder();
                StringBuilder stream = new StringBuilder();
                appendOperation(operate, stream, i);
                Logger.log("com.evveno.listed.SyncManager", "operate = " +
                        operate + " and tag = " + stream);

                EditTagRequest request = new EditTagRequest(
                        Request.Method.POST,
                        appContext.getString(R.string.ino_edit_tag),
                        new MarkArticlesListener(appContext, ids, i, handler),
                        new CacheClearListener(appContext, tag),
                        appContext,
                        operate.toString(),
                        stream.toString(),
                        ids);
                // All upload requests share the upload tag, which is also handed to each
                // CacheClearListener.
                requestQueue.addWithTag(request, tag);
            } else {
                onUploadDone(handler);
            }
        }

        List<OperationSync> markAllAsRead = database.listOperationSyncs(4);
        int size = markAllAsRead.size();

        if (size > 0) {

            // Kind 4 may produce several requests but holds a single slot, so size - 1 is added to
            // give one slot per request: 3 entries raise the count by 2, and that part then needs
            // three decrements.
            uploadCount += size - 1;

            String url = appContext.getString(R.string.ino_mark_all_as_read);

            for (OperationSync operationSync : markAllAsRead) {

                String streamId = operationSync.getId();
                long timestamp = operationSync.getTimestamp();

                // Each entry's stream id and its recorded timestamp are passed to the request and
                // the stream id to its listener.
                TimestampRequest request = new TimestampRequest(
                        url,
                        new ItemStatusListener(appContext, streamId, handler),
                        new CacheClearListener(appContext, tag),
                        appContext,
                        streamId,
                        timestamp);
                requestQueue.addWithTag(request, tag);
            }
        } else {
            onUploadDone(handler);
        }

    }

    /**
     * Queues the login request; the account name goes to both the request and LoginListener, and
     * the password only to the request.
     */
    public void authenticate(String account, String password) {
        LoginRequest request = new LoginRequest(
                appContext.getString(R.string.ino_user_auth),
                new LoginListener(account, appContext),
                new CacheClearListener(appContext, appContext.getString(R.string.request_tag_login)),
                appContext,
                account, password);
        requestQueue.add(request);
    }

    /**
     * Requests an item id list as a POST with params as the body; url, user, params, type and both
     * timestamps are handed on to ItemIdsListener.
     */
    public void downloadStream(String url, String user, Map<String, String> params, int type,
                               long unreadTimestamp, long starredTimestamp, Handler handler) {
        String body = buildQuery(url, params);
        InoFormRequest request = new InoFormRequest(
                Request.Method.POST,
                url,
                body,
                new ItemIdsListener(appContext, url, user, params, type, unreadTimestamp, starredTimestamp, handler),
                new CacheClearListener(appContext, appContext.getString(R.string.request_tag_download)),
                appContext);
        requestQueue.addWithTag(request, appContext.getString(R.string.request_tag_download));
    }

    /**
     * The notification is updated after queuing, using downloadedPages as the page count.
     */
    public void downloadStreamPage(String url, String user, Map<String, String> params, boolean saveTimestamp,
                                   int category, long starredTimestamp, Handler handler, int downloadedPages) {
        // The body is built here, so later changes to params do not alter this request's body.
        String body = buildQuery(url, params);

        InoFormRequest request = new InoFormRequest(
                Request.Method.POST,
                url,
                body,
                new ArticleStreamListener(appContext, url, user, params,
                        saveTimestamp, category, starredTimestamp, handler, downloadedPages),
                new CacheClearListener(appContext, appContext.getString(R.string.request_tag_download)),
                appContext);
        requestQueue.addWithTag(request, appContext.getString(R.string.request_tag_download));

        updateNotification(category, downloadedPages);
    }

    /**
     * Each call marks one finished part of the sync. The second call after a reset clears the
     * database sync state, tells AppPreferences the sync finished and restores the counter to 2
     * for the next run.
     */
    public void onSyncStepDone() {
        endSyncStep--;
        if (endSyncStep <= 0) {
            database.resetSyncState();
            AppPreferences.INSTANCE.onSyncFinished();
            endSyncStep = 2;
        }
    }

    /**
     * Requests item ids in JSON, with the same exclude-target param as syncUnreadArticles and type
     * 0. The page size is read from the integer resource sqlite_in_clause_placeholder_limit;
     * SyncDatabase.updateArticleStatus binds one placeholder per id in a single IN clause.
     */
    public void updateLocalArticlesStatus(long timestamp, long starredTimestamp, Handler handler) {
        Logger.log("com.evveno.listed.SyncManager", "updateLocalArticlesStatus starts");

        String userId = database.getAccount().getUserId(),
                url = appContext.getString(R.string.ino_item_ids);

        Map<String, String> params = new HashMap<>();
        params.put(appContext.getString(R.string.ino_stream_content_number),
                Integer.toString(
                        appContext.getResources().getInteger(R.integer.sqlite_in_clause_placeholder_limit)));
        params.put(appContext.getString(R.string.ino_stream_content_ex_target),
                appContext.getString(R.string.ino_stream_id_prefix_user)
                        + userId
                        + appContext.getString(R.string.ino_stream_id_suffix_read));
        params.put(appContext.getString(R.string.ino_item_id_output_format),
                appContext.getString(R.string.ino_item_id_output_format_json));
        params.put(appContext.getString(R.string.ino_item_id_includeAllDirectStreamIds), "false");

        downloadStream(url, userId, params, 0,
                timestamp, starredTimestamp, handler);
    }

    /**
     * Called once per finished upload slot. Only the call that brings uploadCount to exactly 0
     * resets it to 5 and queues the folder list under the download tag.
     */
    public void onUploadDone(Handler handler) {
        uploadCount--;

        if (uploadCount == 0) {
            Logger.log("SyncManager", "uploadCount is " + uploadCount);

            uploadCount = 5;
            String requestTag = appContext.getString(R.string.request_tag_download);
            InoRequest request = new InoRequest(
                    appContext.getString(R.string.ino_folder_list),
                    new FolderListener(appContext, handler),
                    new CacheClearListener(appContext, requestTag),
                    appContext);
            requestQueue.addWithTag(request, requestTag);
        }
    }

    /**
     * Queues the subscription list under the download tag, grouped with the other download
     * requests.
     */
    public void syncSubscriptions(Handler handler) {
        String requestTag = appContext.getString(R.string.request_tag_download);
        InoRequest request = new InoRequest(
                appContext.getString(R.string.ino_subs_list),
                new SubscriptionListener(appContext, handler),
                new CacheClearListener(appContext, requestTag),
                appContext);
        requestQueue.addWithTag(request, requestTag);
    }
}
