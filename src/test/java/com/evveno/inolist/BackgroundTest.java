/*
 * Drives the app's background paths under Robolectric against the FeedServiceStub that the
 * Host.WithService rule runs. Boot broadcasts and alarm firings schedule or start syncs.
 * CategoryOperateService is started by intent and awaited through Host.runUntil, which also
 * delivers started services. Helpers write the sync-interval preference, set the active network
 * and read the SyncDatabase that the sign-in sync fills. The tests check scheduled alarms,
 * database rows and queued operations, and the request counts or read flags the stub records.
 */
package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.service.CategoryOperateService;
import com.evveno.inolist.service.SyncService;
import com.evveno.listed.core.db.Article;
import com.evveno.listed.core.db.OperationSync;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What runs without a screen: the boot receiver, the alarm's auto sync and CategoryOperateService. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private static final String NEWS = "user/1001/label/News";
    private static final String TECH_WEEKLY = "feed/http://tech.example.com/atom";

    /**
     * Not signed in before each test; tests that need data call signedIn(), which signs in and
     * runs one sync before returning the database.
     */
    @Rule
    public final Host.WithService host = new Host.WithService(false);

    private SyncDatabase signedIn() throws Exception {
        Host.signInAndSync();
        return SyncDatabase.getInstance(Host.app());
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Host.app().getSystemService(AlarmManager.class));
    }

    /**
     * commit rather than apply writes synchronously, so a boot broadcast or alarm sent right after
     * already reads the new interval.
     */
    private static void setInterval(String minutes) {
        PreferenceManager.getDefaultSharedPreferences(Host.app()).edit()
                .putString(Host.app().getString(R.string.prefs_sync_interval), minutes).commit();
    }

    /**
     * Idling the main looper runs the receiver that sendBroadcast queued, before the caller checks
     * the alarms.
     */
    private static void boot() {
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes a connected network of the given ConnectivityManager type the active one, as seen by
     * the sync that an alarm starts.
     */
    private static void onNetwork(int type) {
        ConnectivityManager connectivity = Host.app().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns null when no article in listArticles(null, 0, 0) has the title; tests use that to
     * assert an article has left the list.
     */
    private static Article unread(SyncDatabase db, String title) {
        for (Article article : db.listArticles(null, 0, 0)) {
            if (article.getTitle().equals(title)) {
                return article;
            }
        }
        return null;
    }

    /**
     * Collects the ids of the operations listOperationSyncs(2) returns, the queue that a later
     * sync sends and then empties.
     */
    private static List<String> queuedReads(SyncDatabase db) {
        List<String> ids = new ArrayList<>();
        for (OperationSync operation : db.listOperationSyncs(2)) {
            ids.add(operation.getId());
        }
        return ids;
    }

    /**
     * startService only records the intent; runUntil delivers it to the service and waits up to
     * ten seconds for done, failing the test on time-out.
     */
    private static void operate(boolean countOnly, int category, String id, long timestampUsec, BooleanSupplier done) {
        Host.app().startService(CategoryOperateService.createIntent(Host.app(), countOnly, category, id, timestampUsec));
        assertTrue(Host.runUntil(done, 10000));
    }

    @Test
    public void bootSchedulesTheAutoSyncAgainOnlyWithAnInterval() {
        // Interval "0" leaves no alarm after boot; interval "30" gives a repeating alarm of 30 *
        // 60 * 1000 = 1,800,000 ms.
        setInterval("0");
        boot();
        assertNull(alarms().peekNextScheduledAlarm());

        setInterval("30");
        boot();
        assertEquals(30 * 60 * 1000L, alarms().peekNextScheduledAlarm().getIntervalMs());
        assertTrue(SyncService.isSyncScheduled(Host.app()));
    }

    @Test
    public void alarmSyncWaitsForWifiWhenWifiOnly() throws Exception {
        signedIn();
        setInterval("15");
        SyncService.scheduleAutoSync(Host.app(), true);
        // Baseline taken after the sign-in sync, so only requests caused by the alarm are counted.
        int syncs = host.service.requestCount("subscription/list");

        onNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile, firing the alarm's PendingIntent must end with no sync running and no new
        // subscription/list request.
        alarms().peekNextScheduledAlarm().operation.send();
        assertTrue(Host.runUntil(() -> !SyncService.isSyncing, 5000));
        assertEquals(syncs, host.service.requestCount("subscription/list"));

        onNetwork(ConnectivityManager.TYPE_WIFI);
        alarms().peekNextScheduledAlarm().operation.send();
        // Waiting also for isSyncing to drop lets the sync finish inside this test.
        assertTrue(Host.runUntil(() -> host.service.requestCount("subscription/list") > syncs
                && !SyncService.isSyncing, 30000));
    }

    @Test
    public void countOnlyRefreshesTheFolderCounts() throws Exception {
        SyncDatabase db = signedIn();
        // marking read on scroll leaves the counts to this service
        db.applyArticleState(unread(db, "Comet visible tonight"), 2, true);
        assertEquals(9, db.listFolders(0).get(0).getUnreadCountOffline());

        // A count-only run with category 0 and no id or time; folder 0's count stays at 9 until
        // the service recounts it to 7.
        operate(true, 0, null, 0, () -> db.listFolders(0).get(0).getUnreadCountOffline() == 7);
    }

    @Test
    public void folderMarkedReadUpToATimeIsQueuedAndSent() throws Exception {
        SyncDatabase db = signedIn();
        Article library = unread(db, "New library opens");   // News, 2 days old
        Article laptops = unread(db, "Old laptops, new life"); // Tech, 10 days old

        // Category 1 with the News id and the library article's time queues only that id; laptops
        // is older but in Tech, so it stays unread on the service after the sync.
        operate(false, 1, NEWS, library.getTimestampUsec(), () -> !db.listOperationSyncs(2).isEmpty());

        assertEquals(List.of(library.getId()), queuedReads(db));
        assertNull(unread(db, "New library opens"));
        assertEquals(3, db.listArticles(NEWS, 0, 1).size());
        Host.sync();
        assertTrue(host.service.isRead(library.getId()));
        assertFalse(host.service.isRead(laptops.getId()));
        assertTrue(queuedReads(db).isEmpty());
    }

    @Test
    public void subscriptionMarkedReadLeavesOtherFeedsAndNewerArticles() throws Exception {
        SyncDatabase db = signedIn();
        long upTo = unread(db, "Inside a TLS handshake").getTimestampUsec(); // Tech Weekly, 3 days old

        // The wait ends as soon as any operation is queued, so the assertion of two reads relies
        // on both being queued together.
        operate(false, 2, TECH_WEEKLY, upTo, () -> !db.listOperationSyncs(2).isEmpty());

        assertEquals(2, queuedReads(db).size());
        assertEquals(1, db.listArticles(TECH_WEEKLY, 0, 2).size());
        assertEquals(6, db.listArticles(null, 0, 0).size());
    }
}
