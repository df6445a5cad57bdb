/*
 * Robolectric tests of the article pager opened from the list. setUp opens ALL's unread list, and
 * tap clicks a row, keeps the intent the list started and builds ArticleViewActivity from it. page
 * reaches the fragment inside the current page's host, which is either the article or the in-app
 * browser. The tests check its views, the toolbar menu, started intents, queued sync operations,
 * the list's scroll position on return and image loading through BitmapCache.
 */
package com.evveno.inolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evveno.inolist.adapter.ArticlePagerAdapter;
import com.evveno.inolist.db.SyncDatabase;
import com.evveno.inolist.ui.activity.ArticleListActivity;
import com.evveno.inolist.ui.activity.ArticleViewActivity;
import com.evveno.inolist.ui.activity.SingleSettingsActivity;
import com.evveno.inolist.ui.article.ArticleViewFragment;
import com.evveno.listed.core.cache.BitmapCache;
import com.evveno.listed.core.db.OperationSync;

import com.evveno.stubs.FeedServiceStub;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleViewTest {
    /**
     * The link of Harbour bridge reopens, expected in the shared and opened intents.
     */
    private static final String HARBOUR_LINK = "http://news.example.com/a/5a3c0001";
    @Rule
    public final Host.WithService host = new Host.WithService(true);
    /**
     * The list every tap starts from, built anew for each test in setUp.
     */
    private ArticleListActivity list;
    /**
     * Intent from the latest tap, reused to rebuild the view or to return its result to the list.
     */
    private Intent started;
    /**
     * Controller of the latest article view, kept so a test can drive its lifecycle.
     */
    private ActivityController<ArticleViewActivity> shown;

    @Before
    public void setUp() throws Exception {
        // the unread articles of ALL, opened as the folder list's row opens them
        list = Robolectric.buildActivity(ArticleListActivity.class, ArticleListActivity.newIntent(Host.app(),
                SyncDatabase.getInstance(Host.app()).listFolders(0).get(0), null, 0, 0,
                System.currentTimeMillis() * 1000)).setup().get();
        // Lets the list bind its rows before a test taps one.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's row and builds the article view that the row started. */
    private ArticleViewActivity tap(int row) {
        ((RecyclerView) list.findViewById(R.id.article_list_recycler_view)).getChildAt(row).performClick();
        // getChildAt counts laid-out rows, which match adapter positions while the list is
        // unscrolled; the shadow records the started intent instead of opening anything.
        started = shadowOf(list).getNextStartedActivity();
        shown = Robolectric.buildActivity(ArticleViewActivity.class, started).setup();
        idle();
        return shown.get();
    }

    private static ViewPager pager(ArticleViewActivity view) {
        return (ViewPager) view.findViewById(R.id.article_view_view_pager);
    }

    /** What the shown page's host holds: the article or the in-app browser. */
    private static Fragment page(ArticleViewActivity view) {
        // Pages are hosts, and the shown content sits in each host's child fragment manager under
        // article_view_host.
        Fragment host = ((ArticlePagerAdapter) pager(view).getAdapter()).getFragment(pager(view).getCurrentItem());
        return host.getChildFragmentManager().findFragmentById(R.id.article_view_host);
    }

    private static String text(ArticleViewActivity view, int id) {
        // Looks the id up in the current page's content view.
        return ((TextView) page(view).getView().findViewById(id)).getText().toString();
    }

    private static List<String> queued(int type) {
        List<String> ids = new ArrayList<>();
        // Ids of the operations queued under that type, in the order listOperationSyncs returns
        // them.
        for (OperationSync op : SyncDatabase.getInstance(Host.app()).listOperationSyncs(type)) {
            ids.add(op.getId());
        }
        return ids;
    }

    @Test
    public void aTappedRowPagesFromItsArticleMarksShownPagesReadAndActsOnTheMenu() {
        ArticleViewActivity view = tap(0);
        // The ids are the decimal strings of these fixture values.
        String comet = String.valueOf(0x5a3c000aL), harbour = String.valueOf(0x5a3c0001L);
        assertEquals("Comet visible tonight", text(view, R.id.article_view_article_title));
        // only the shown page is marked read, not its neighbour built off screen
        assertEquals(List.of(comet), queued(2));

        // The button stars the shown article; a second press unstars it and leaves no star change
        // queued.
        view.findViewById(R.id.fab).performClick();
        assertEquals(List.of(comet), queued(1));
        view.findViewById(R.id.fab).performClick();
        assertEquals(List.of(), queued(1));

        Menu menu = ((Toolbar) view.findViewById(R.id.toolbar)).getMenu();
        // The read item flips the article to unread and drops its queued read change; the item's
        // title then shows the new state.
        menu.performIdentifierAction(R.id.status_read, 0);
        assertEquals("Marked as unread", ShadowToast.getTextOfLatestToast());
        assertEquals("Unread", menu.findItem(R.id.status_read).getTitle().toString());
        assertEquals(List.of(), queued(2));

        // Showing page 1 marks Harbour read, and the menu follows the new page.
        pager(view).setCurrentItem(1);
        idle();
        assertEquals("Harbour bridge reopens", text(view, R.id.article_view_article_title));
        assertEquals("Read", menu.findItem(R.id.status_read).getTitle().toString());
        assertEquals(List.of(harbour), queued(2));

        // Share sends the title as subject and the link as text.
        menu.performIdentifierAction(R.id.menu_share, 0);
        Intent share = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Harbour bridge reopens", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(HARBOUR_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        menu.performIdentifierAction(R.id.settings, 0);
        assertEquals(SingleSettingsActivity.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());

        // a process started again has no list posted, so the screen gives way to the list
        EventBus.getDefault().removeStickyEvent(ArrayList.class);
        // The articles reach the view as a sticky ArrayList on the default EventBus; with none
        // posted, the rebuilt view finishes during setup.
        assertTrue(Robolectric.buildActivity(ArticleViewActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void theHeaderOpensTheLinkInTheInAppBrowserThatBackLeavesOrInAnOutsideApp() {
        ArticleViewActivity view = tap(1);
        // Registers an outside app that resolves ACTION_VIEW for the link, so such an intent can
        // be started.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.packageName = browser.activityInfo.applicationInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(view.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(HARBOUR_LINK)), browser);
        String key = view.getString(R.string.prefs_browser_for_opening_article);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(view);

        // With the in-app browser setting off, the header starts ACTION_VIEW with the link.
        prefs.edit().putBoolean(key, false).commit();
        page(view).getView().findViewById(R.id.article_view_article_header).performClick();
        Intent outside = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(HARBOUR_LINK, outside.getDataString());

        // With the setting on, the same tap swaps the page's content for a WebView that loads the
        // link.
        prefs.edit().putBoolean(key, true).commit();
        page(view).getView().findViewById(R.id.article_view_article_header).performClick();
        idle();
        WebView web = (WebView) page(view).getView().findViewById(R.id.fragment_article_webview);
        assertEquals(HARBOUR_LINK, shadowOf(web).getLastLoadedUrl());
        View bar = page(view).getView().findViewById(R.id.webview_progress_bar);
        // Progress 100 leaves the bar showing, and it is gone 200 ms later.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, bar.getVisibility());

        // The first back pops the browser and shows the article again; only the second closes the
        // screen.
        view.onBackPressed();
        idle();
        assertTrue(page(view) instanceof ArticleViewFragment);
        assertFalse(view.isFinishing());
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    @Test
    public void backFromTheArticlesScrollsTheListPastTheLastOneRead() {
        ArticleViewActivity view = tap(0);
        // Page 6 is the seventh article, marked read when it is shown.
        pager(view).setCurrentItem(6);
        idle();
        view.onBackPressed();

        // The result is handed to the list by hand, as the shadow does not deliver it.
        shadowOf(list).receiveResult(started, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
        idle();
        LinearLayoutManager rows = (LinearLayoutManager) ((RecyclerView) list.findViewById(
                R.id.article_list_recycler_view)).getLayoutManager();
        // The list scrolls so that position 7, one past the last article read, is the last fully
        // visible row.
        assertEquals(7, rows.findLastCompletelyVisibleItemPosition());
        // the rows show what was read there
        assertEquals(0.5f, rows.findViewByPosition(6).findViewById(R.id.article_list_title).getAlpha(), 0f);
    }

    private static String images(ArticleViewActivity view) {
        Spanned text = (Spanned) ((TextView) page(view).getView().findViewById(R.id.article_view_article_main)).getText();
        List<String> sizes = new ArrayList<>();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            // Each image span reports its drawable's bounds; here 0x0 marks a span with no image
            // loaded.
            sizes.add(span.getDrawable().getBounds().width() + "x" + span.getDrawable().getBounds().height());
        }
        return sizes.toString();
    }

    @Test
    public void imagesLoadPerTheSettingIntoTheSpanAndTheCaches() throws Exception {
        String url = "https://www.inoreader.com/stub/img/pic.png";
        String key = Host.app().getString(R.string.prefs_load_and_cache_images_when_reading);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
        // A connected mobile network, on which setting values 0 and 1 load nothing and 2 loads the
        // image.
        shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));

        prefs.edit().putString(key, "0").commit();
        ArticleViewActivity never = tap(1);
        prefs.edit().putString(key, "1").commit();
        ArticleViewActivity wifiOnly = tap(1);
        prefs.edit().putString(key, "2").commit();
        // the service is down when the page opens; back on it, the page loads its image when shown again
        host.service.stop();
        ArticleViewActivity always = tap(1);
        Host.runUntil(() -> false, 1000);
        host.service = FeedServiceStub.start(443);
        shown.pause().stop().start().resume();
        assertTrue(Host.runUntil(() -> images(always).contains("48x32"), 10000));
        assertEquals("[0x0]", images(never));
        assertEquals("[0x0]", images(wifiOnly));
        // One request in all: the pages opened with values 0 and 1 never asked.
        assertEquals(1, host.service.requestCount("/stub/img/pic.png"));
        // The decoded 48 px wide bitmap sits in the memory cache under its URL.
        assertEquals(48, BitmapCache.getInstance(Host.app()).getFromMemory(url).getWidth());

        // a new process finds the image on disk and asks the network no more
        Field cache = BitmapCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
        ArticleViewActivity again = tap(1);
        assertTrue(Host.runUntil(() -> images(again).contains("48x32"), 10000));
        assertEquals(1, host.service.requestCount("/stub/img/pic.png"));
        // The disk entry's file name, the hashed key with a .0 suffix.
        String file = BitmapCache.getInstance(Host.app()).hashKeyForDisk(url) + ".0";
        // Walks this process's open file descriptors and fails if one still points at the cached
        // file; a descriptor closed during the walk throws and is skipped.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(Files.readSymbolicLink(fd.toPath()).toString().endsWith(file));
            } catch (IOException closedMeanwhile) {
            }
        }
    }
}
